// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

import android.content.Context;

/**
 * Keeps the application id and client key. There is no server to send them to.
 */
public class Parse
{
	private static String applicationId;
	private static String clientKey;

	public static void initialize(Context context, String appId, String key)
	{
		applicationId = appId;
		clientKey = key;
	}
}
