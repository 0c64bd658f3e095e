/*
 * Sets up the Parse client at process start with the id and key from string resources, makes new
 * objects default to an ACL granting the current user access, and caches the special_category
 * array statically.
 */
package com.lantatro.teknoblog;

import android.app.Application;

import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.PushService;

import java.util.Arrays;
import java.util.List;

public class ParseApplication extends Application {
	public static List<String> specialCategoryList;
	public void onCreate() {
		super.onCreate();
        Parse.initialize(this, getString(R.string.application_id), getString(R.string.client_key));
        ParseACL.setDefaultACL(new ParseACL(), true);
        specialCategoryList = Arrays.asList(getResources().getStringArray(R.array.special_category));
	}

	/**
	 * Initializes Parse again and subscribes to the Teknoblog push channel, which opens
	 * HaberDetayActivity from its notifications.
	 */
	public void initializeParse() {
		Parse.initialize(this, getString(R.string.application_id), getString(R.string.client_key));
		PushService.subscribe(this, "Teknoblog", HaberDetayActivity.class);
	}
}
