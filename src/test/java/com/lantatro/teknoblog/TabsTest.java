/*
 * Checks the main tab screen and the child-activity stack of a tab group. start() seeds three
 * posts out of date order plus one category and starts the app through Host. The first test reads
 * the tab labels, the ordered news rows and a push subscription log line. The second test uses
 * open() to push category news screens into the TabGroupActivity, top() to read which child is
 * shown while checking that its views agree, and count() to read how many entries the group's
 * LocalActivityManager holds.
 */
package com.lantatro.teknoblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.lantatro.teknoblog.haberler.HaberlerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private static String post(String id, String day, String title) {
		// The same timestamp fills createdAt and the date field; posts differ only in the day, so
		// their sort order comes from it.
		String d = "\"2026-11-" + day + "T10:00:00.000Z\"";
		return "{\"objectId\":\"" + id + "\",\"createdAt\":" + d + ",\"title\":\"" + title
				+ "\",\"date\":{\"__type\":\"Date\",\"iso\":" + d + "},\"category\":\"Mobil\",\"isManset\":false}";
	}

	private static TabActivity start() throws Exception {
		// Posts are given as days 10, 30, 20, so a newest-first list cannot pass by keeping
		// insertion order.
		return Host.start(Host.data("{\"WpPost\":[" + post("p1", "10", "Eski") + "," + post("p3", "30", "Yeni") + ","
				+ post("p2", "20", "Orta") + "],\"Category\":[{\"objectId\":\"c1\",\"createdAt\":"
				+ "\"2026-11-01T10:00:00.000Z\",\"categoryId\":1,\"title\":\"Mobil\"}]}"));
	}

	@Test
	public void startShowsFiveTabsNewsListAndSubscribesToPush() throws Exception {
		TabActivity tabs = start();
		TabWidget widget = tabs.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < widget.getTabCount(); i++)
			labels.add(((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		assertEquals(List.of("Haberler", "Kategoriler", "İncelemeler", "Videolar", "Daha"), labels);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		Activity news = Host.current(tabs);
		assertTrue(news instanceof HaberlerActivity);

		ListView list = (ListView) news.findViewById(R.id.list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows fill in after startup, so the test waits for all three before reading titles.
		Host.idleUntil(() -> rows.getCount() == 3);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.baslik)).getText().toString());
		// Newest first: day 30, then 20, then 10.
		assertEquals(List.of("Yeni", "Orta", "Eski"), titles);

		// The subscription is checked through a PushService log message that names the channel and
		// the detail activity class.
		assertTrue(ShadowLog.getLogsForTag("PushService").stream().anyMatch(
				l -> l.msg.equals("subscribe Teknoblog " + HaberDetayActivity.class.getName())));
	}

	/** Opens a category's news as a child of the group, as KategorilerActivity.onItemClick does. */
	private static void open(TabGroupActivity group, String title, boolean special) {
		Intent intent = new Intent(group, HaberlerActivity.class).putExtra("title", title).putExtra("isCategory", true);
		if (special)
			group.startChildActivitySpecial("HaberlerActivity", intent);
		else
			group.startChildActivity("HaberlerActivity", intent);
		Host.idle();
	}

	/** The title of the child the group shows ("root" for the news list), checked against its views. */
	private static String top(TabGroupActivity group) {
		Activity child = group.getLocalActivityManager().getCurrentActivity();
		String title = child.getIntent().getStringExtra("title");
		// The child's decor view must be the first child of the group's content view, i.e. the
		// group is actually showing this child.
		assertEquals(child.getWindow().getDecorView(), ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));
		TextView heading = (TextView) child.findViewById(R.id.categori_title);
		// The heading is visible exactly when a title extra is present; the root news list has
		// none and reports "root".
		assertEquals(title != null, heading.getVisibility() == View.VISIBLE);
		if (title != null)
			assertEquals(title, heading.getText().toString());
		return title == null ? "root" : title;
	}

	private static int count(TabGroupActivity group) {
		// Reads the private mActivityArray field of LocalActivityManager by reflection, so it
		// depends on that internal field name.
		return ReflectionHelpers.<List<?>>getField(group.getLocalActivityManager(), "mActivityArray").size();
	}

	@Test
	public void tabStackPushesPopsCapsAtFiveAndGoesHome() throws Exception {
		TabActivity tabs = start();
		TabGroupActivity group = (TabGroupActivity) tabs.getCurrentActivity();
		open(group, "Mobil", false);
		assertEquals("Mobil", top(group));
		// Back on a pushed child returns to the root list and leaves a single entry.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
		assertEquals("root", top(group));
		assertEquals(1, count(group));

		for (int i = 1; i <= 5; i++)
			open(group, "K" + i, true);
		// Five special pushes after the root leave five entries, with the last one shown.
		assertEquals("K5", top(group));
		assertEquals(5, count(group));
		group.onBackPressed();
		Host.idle();
		// One back press leaves four entries and shows K3, not K4.
		assertEquals("K3", top(group));
		assertEquals(4, count(group));

		tabs.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		// Tapping the current tab again resets the stack; the wait needs a single entry and the
		// latest dialog no longer showing.
		Host.idleUntil(() -> count(group) == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("root", top(group));
		assertTrue(Host.current(tabs) instanceof HaberlerActivity);
	}
}
