// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no push server here: subscribe only records the channel with the activity that a
 * notification would open, and logs it under the tag "PushService".
 */
public class PushService
{
	private static final Map<String, Class<? extends Activity>> subscriptions = new HashMap<String, Class<? extends Activity>>();

	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls)
	{
		subscriptions.put(channel, cls);
		Log.i("PushService", "subscribe " + channel + " " + cls.getName());
	}
}
