/*
 * Declares pull-to-refresh hooks that receive list scroll positions and scroll state changes from
 * an AbsListView.
 */
package com.lantatro.teknoblog.interfaces;

import android.widget.AbsListView;

public interface ScrollInterface
{
	void pullToRefreshOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	void pullToRefreshOnScrollStateChanged(AbsListView view, int scrollState);
}
