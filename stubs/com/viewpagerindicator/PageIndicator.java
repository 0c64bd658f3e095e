/*
 * Stand-in for the page indicator interface of the ViewPagerIndicator library, written for this
 * project.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void notifyDataSetChanged();
}
