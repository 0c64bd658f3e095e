/*
 * Stand-in for the ad request of the Google Mobile Ads library, written for this project.
 * It carries nothing: there is no ad network here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
