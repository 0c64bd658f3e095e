/*
 * Stand-in for the ad listener of the Google Mobile Ads library, written for this project.
 * No ad is ever loaded here, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
