// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

/**
 * Receives the row of ParseQuery.getFirstInBackground on the main looper: the row and null, or
 * null and the error (ParseException.OBJECT_NOT_FOUND when no row matched).
 */
public abstract class GetCallback
{
	public abstract void done(ParseObject object, ParseException e);
}
