/*
 * Stand-in for the full-screen ad of the Google Mobile Ads library, written for this project.
 * No ad is ever loaded (there is no ad network here), so isLoaded is always false.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.lantatro.helper.CLog;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Nothing loads here, so the listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
		CLog.d(TAG, "loadAd " + adUnitId + ": no ad network, nothing loaded");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		CLog.d(TAG, "show: nothing loaded");
	}
}
