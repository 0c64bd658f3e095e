// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

/**
 * An access list that holds nothing: this stand-in saves no objects, so no access is checked.
 */
public class ParseACL
{
	private static ParseACL defaultACL;
	private static boolean defaultWithAccessForCurrentUser;

	public ParseACL()
	{
	}

	public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser)
	{
		defaultACL = acl;
		defaultWithAccessForCurrentUser = withAccessForCurrentUser;
	}
}
