/*
 * Runs the whole app under Robolectric as a start demo. It serves stubs/web through WebStandIn and
 * starts the tab screen on stubs/parse-data.json. Once the news list fills, it prints the tab
 * labels, the headline titles and each news row with its date.
 */
package com.lantatro.teknoblog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lantatro.teknoblog.haberler.HaberListAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.web.WebStandIn;

/**
 * The start: runs the app in its host on the sample data in stubs/ and prints the news screen.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebStandIn web = WebStandIn.start(new File("stubs/web"));
		try {
			TabActivity tabs = Host.start(new File("stubs/parse-data.json"));
			final Activity news = Host.current(tabs);
			final ListView list = (ListView) news.findViewById(R.id.list);
			// The list carries header views, so its adapter is a HeaderViewListAdapter, and the
			// rows are in the wrapped HaberListAdapter.
			final HaberListAdapter rows = (HaberListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// Rows load off the main thread, so the main looper is pumped until the first rows
			// arrive.
			Host.idleUntil(() -> rows.getCount() > 0);

			TabWidget tabWidget = tabs.getTabHost().getTabWidget();
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < tabWidget.getTabCount(); i++) {
				// The open tab is printed in brackets and the others are padded with spaces, so
				// each label takes the same extra width.
				labels.append(i == tabs.getTabHost().getCurrentTab() ? " [" : "  ");
				labels.append(((TextView) tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
				labels.append(i == tabs.getTabHost().getCurrentTab() ? "]" : " ");
			}
			System.out.println("Sekmeler:" + labels);

			System.out.println("Manşetler:");
			ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				// Selecting a page and idling lets the pager create that page's fragment and its
				// view before the title is read.
				pager.setCurrentItem(i);
				Host.idle();
				// FragmentPagerAdapter tags each page fragment as android:switcher:<pager
				// id>:<position>, which is how this page is found.
				View page = ((FragmentActivity) news).getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
				System.out.println("  " + ((TextView) page.findViewById(R.id.page_title)).getText());
			}

			System.out.println("Haberler:");
			for (int i = 0; i < rows.getCount(); i++) {
				// A null convertView makes the adapter inflate a fresh row, independent of what is
				// on screen.
				View row = rows.getView(i, null, list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.baslik)).getText() + "  ("
						+ ((TextView) row.findViewById(R.id.date)).getText() + ")");
			}
		} finally {
			web.stop();
		}
	}
}
