/*
 * Stand-in for the tracker of the old Google Analytics library, written for this project.
 * It sends nothing; it only keeps the last account and page it was given.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private String accountId;
	private int dispatchPeriod;
	private String lastPage;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		this.dispatchPeriod = dispatchPeriod;
	}

	public void trackPageView(String page) {
		lastPage = page;
	}
}
