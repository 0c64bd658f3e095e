/*
 * Shows a swipeable detail view of news items with a banner ad and an interstitial ad, and logs a
 * page view to analytics. onCreate reads the id list and starting position from the launching
 * intent. When a position is given, showNews builds a pager whose page count is the list size, and
 * each scroll event retries the interstitial, which appears only once it has loaded.
 */
package com.lantatro.teknoblog.haberler;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lantatro.teknoblog.BaseFragmentActivity;
import com.lantatro.teknoblog.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.haberdetay.HaberDetayFragmentAdapter;

import java.util.ArrayList;

public class HaberDetayActivity extends BaseFragmentActivity{
	/**
	 * Static, so other code can read the ids without a reference to this activity; each onCreate
	 * replaces it with the intent's list.
	 */
	public static ArrayList<String> idLists;
	HaberDetayFragmentAdapter mPreviewAdapter;
	ViewPager mPager;
	
	private InterstitialAd interstitial;
	private GoogleAnalyticsTracker tracker;

    /**
     * Does nothing until the interstitial reports it is loaded, so calling it early or often is
     * harmless.
     */
    public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			System.out.println("interstitial is called!");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-000000-00", 30, this);
		tracker.trackPageView("/Haber_detay");
		idLists = getIntent().getStringArrayListExtra("idList");
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.inter_ad_unit_id));
	    // Create ad request.
	    adRequest = new AdRequest.Builder().build();
	    // Begin loading the interstitial.
	    interstitial.loadAd(adRequest);
		displayInterstitial();
		// A missing extra yields -1, in which case no pager is set up.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			showNews(position);
		}
	}
	
	private void showNews(int position) {
		mPreviewAdapter = new HaberDetayFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.haber_detay);
		mPager.setOffscreenPageLimit(0);
		mPager.setAdapter(mPreviewAdapter);
		mPager.setCurrentItem(position);
		// set the count from the id list
		mPreviewAdapter.setCount(idLists.size());
		mPreviewAdapter.notifyDataSetChanged();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				Log.e("onPageSelected", page + " ");
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires many times per swipe; the loaded check in displayInterstitial decides
				// whether anything shows.
				displayInterstitial();
			}
		});
	}
}
