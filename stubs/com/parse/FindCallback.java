// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

import java.util.List;

/**
 * Receives the rows of ParseQuery.findInBackground on the main looper: the rows and null, or null
 * and the error.
 */
public abstract class FindCallback
{
	public abstract void done(List<ParseObject> objects, ParseException e);
}
