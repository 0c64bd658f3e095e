/*
 * Pager adapter for the news detail screen. Its page count starts at the size of
 * HaberDetayActivity.idLists and can be changed with setCount. Each page is a HaberDetayFragment
 * built from its position.
 */
package com.viewpagerindicator.haberdetay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lantatro.teknoblog.haberler.HaberDetayActivity;

/**
 * {@link FragmentPagerAdapter} that supplies a {@link HaberDetayFragment} for each post id in
 * HaberDetayActivity.idLists.
 */
public class HaberDetayFragmentAdapter extends FragmentPagerAdapter {
	private int mCount = 0;

	public HaberDetayFragmentAdapter(FragmentManager fm) {
		super(fm);
		// Read once here, so later changes to idLists reach the pager only through setCount.
		mCount = HaberDetayActivity.idLists.size();
	}

	@Override
	public Fragment getItem(int position) {
		return HaberDetayFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
		// Makes the ViewPager ask getCount again and add or drop pages to match.
		notifyDataSetChanged();
	}
}
