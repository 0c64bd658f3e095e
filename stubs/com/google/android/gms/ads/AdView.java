/*
 * Stand-in for the banner view of the Google Mobile Ads library, written for this project.
 * It can be placed in layout XML and never shows an ad: there is no ad network here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lantatro.helper.CLog;

public class AdView extends View {

	private static final String TAG = "AdView";

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows nothing; the view keeps no size of its own. */
	public void loadAd(AdRequest adRequest) {
		CLog.d(TAG, "loadAd: no ad network, nothing shown");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
