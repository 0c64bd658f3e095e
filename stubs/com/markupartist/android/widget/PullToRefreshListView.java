/*
 * Stand-in for the pull-to-refresh list of the markupartist widget library, written for this
 * project. The header is a text row built in code: tapping it while idle shows the refreshing
 * state and asks the OnRefreshListener to refresh; onRefreshComplete brings the idle text back.
 * The list's own scroll events are passed on to the OnPullScrollListener.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatro.helper.CLog;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "PullToRefreshListView";
	private static final String TEXT_IDLE = "Yenilemek için dokunun";
	private static final String TEXT_REFRESHING = "Yükleniyor...";

	/** The refresh row, added as the list's first header. */
	public TextView header;
	/** Set until the app's first load has finished; the app clears it. */
	public boolean isFirstOpenApp = true;
	private boolean refreshing = false;
	private OnRefreshListener onRefreshListener;
	private OnPullScrollListener onPullScrollListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnPullScrollListener {
		void onPullScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onPullScrollStateChanged(AbsListView view, int scrollState);
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(padding, padding, padding, padding);
		header.setText(TEXT_IDLE);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!refreshing) {
					refresh();
				}
			}
		});
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
	}

	private void refresh() {
		refreshing = true;
		header.setText(TEXT_REFRESHING);
		CLog.d(TAG, "refresh");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(TEXT_IDLE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnPullScrollListener(OnPullScrollListener onPullScrollListener) {
		this.onPullScrollListener = onPullScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onPullScrollListener != null) {
			onPullScrollListener.onPullScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onPullScrollListener != null) {
			onPullScrollListener.onPullScrollStateChanged(view, scrollState);
		}
	}
}
