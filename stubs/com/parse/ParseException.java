// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

/**
 * The error a query delivers to its callback.
 */
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** getFirstInBackground found no row. */
	public static final int OBJECT_NOT_FOUND = 101;
	/** A whereMatches pattern is not a valid regular expression. */
	public static final int INVALID_QUERY = 102;
	/** The data file (system property parse.data) exists but cannot be read or parsed. */
	public static final int INVALID_JSON = 107;

	private final int code;

	public ParseException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
