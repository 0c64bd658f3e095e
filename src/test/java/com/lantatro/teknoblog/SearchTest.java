/*
 * Drives the search screen end to end: data() builds a JSON set of WpPost posts, each linked to
 * one Content row, and open() starts the app through Host with that data and opens search from the
 * tab menu. enter() then submits a query, and rows() and titles() read back the list that results.
 * Each test runs this order: open, enter, then read rows. Between them the tests cover matching in
 * a Content title or body regardless of case, ignoring empty input, paging in steps of ten, and
 * opening a tapped result in the detail pager.
 */
package com.lantatro.teknoblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatro.object.Haber;
import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.lantatro.teknoblog.haberler.HaberListAdapter;
import com.lantatro.teknoblog.search.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Every post and content row gets these same createdAt and typed date fields, so no result
	 * order can come from time.
	 */
	private static final String DATE = "\"createdAt\":\"2026-11-01T10:00:00.000Z\",\"date\":{\"__type\":\"Date\",\"iso\":\"2026-11-01T10:00:00.000Z\"}";

	/** Posts pN titled titles[N], each with a Content row (contents[N] = {title, body}). */
	private static String data(String[] titles, String[][] contents) {
		// Both arrays grow in step: index i yields post pi and content row ci whose parent pointer
		// names pi, so two titles give p0, p1 and c0, c1.
		StringBuilder posts = new StringBuilder(), rows = new StringBuilder();
		for (int i = 0; i < titles.length; i++) {
			// The comma goes only before the second and later elements, so each array stays valid
			// JSON.
			String sep = i == 0 ? "" : ",";
			posts.append(sep).append("{\"objectId\":\"p" + i + "\"," + DATE + ",\"title\":\"" + titles[i] + "\"}");
			// Titles and bodies are inserted without escaping, so they must hold no quotes or
			// backslashes, and each contents[i] needs two entries.
			rows.append(sep).append("{\"objectId\":\"c" + i + "\"," + DATE + ",\"parent\":{\"__type\":\"Pointer\",\"className\":\"WpPost\",\"objectId\":\"p" + i
					+ "\"},\"title\":\"" + contents[i][0] + "\",\"content\":\"" + contents[i][1] + "\"}");
		}
		return "{\"WpPost\":[" + posts + "],\"Content\":[" + rows + "]}";
	}

	/** Starts the app, opens Search from the menu and returns the search screen. */
	private static SearchActivity open(String json) throws Exception {
		TabActivity tabs = Host.start(Host.data(json));
		// Selecting the menu item only records the intent, so it is read from the shadow
		// application and the activity is built from it by hand.
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs the create, start and resume steps; Host.idle() afterwards lets any work
		// queued at startup finish before the test types.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		Host.idle();
		return search;
	}

	/** Types text and presses Enter, then waits until the query has finished. */
	private static void enter(final Activity search, String text) throws Exception {
		EditText edit = (EditText) search.findViewById(R.id.search);
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The wait is on the progress bar leaving VISIBLE, so it ends when the query has finished
		// rather than after a fixed amount of idling.
		Host.idleUntil(() -> search.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
	}

	private static HaberListAdapter rows(Activity search) {
		ListAdapter adapter = ((ListView) search.findViewById(R.id.list)).getAdapter();
		// The list carries a header or footer view, so its adapter is a HeaderViewListAdapter and
		// the result rows sit in the adapter it wraps.
		return (HaberListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** The row titles as the list shows them. */
	private static List<String> titles(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(search).getCount(); i++) {
			// Passing a null convertView inflates a fresh row each time, so the text read comes
			// from the adapter's own binding.
			titles.add(((TextView) rows(search).getView(i, null, list).findViewById(R.id.baslik)).getText().toString());
		}
		return titles;
	}

	@Test
	public void wordInContentTitleOrBodyInAnyCaseListsThosePosts() throws Exception {
		// Post A matches in an upper-case Content title and post B inside HTML in its body, while
		// post C has no match, so "Telefon" must list A then B.
		SearchActivity search = open(data(new String[] { "Post A", "Post B", "Post C" },
				new String[][] { { "Yeni TELEFON modeli", "x" }, { "Fiyatlar", "<p>ucuz telefon</p>" }, { "Tablet", "bilgisayar" } }));
		enter(search, "Telefon");
		assertEquals(Arrays.asList("Post A", "Post B"), titles(search));
	}

	@Test
	public void emptyInputStartsNoQuery() throws Exception {
		SearchActivity search = open(data(new String[] { "Post A" }, new String[][] { { "a", "b" } }));
		EditText edit = (EditText) search.findViewById(R.id.search);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Checked before any idling: an empty query must not even show the progress bar.
		assertNotEquals(View.VISIBLE, search.findViewById(R.id.progressBar).getVisibility());
		Host.idle();
		assertEquals(0, rows(search).getCount());
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		// All twelve posts share the body words, so one query matches them all; a page holds ten,
		// leaving two for the second page.
		String[] titles = new String[12];
		String[][] contents = new String[12][];
		for (int i = 0; i < 12; i++) {
			titles[i] = "Post " + i;
			contents[i] = new String[] { "t" + i, "ortak kelime" };
		}
		final SearchActivity search = open(data(titles, contents));
		enter(search, "ortak");
		assertEquals(10, rows(search).getCount());
		// a tap on the footer row beside its button opens nothing
		ListView list = (ListView) search.findViewById(R.id.list);
		// Position 10 is one past the ten result rows, i.e. the footer in the outer adapter.
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
		assertNull(shadowOf(search).getNextStartedActivity());
		search.findViewById(R.id.yukle).performClick();
		Host.idleUntil(() -> search.findViewById(R.id.listfooterprogress).getVisibility() != View.VISIBLE);
		List<String> shown = titles(search);
		assertEquals(12, shown.size());
		// A set the same size as the list proves the two pages repeat no post.
		assertEquals(12, new LinkedHashSet<String>(shown).size());
		// an empty page past the end keeps the results
		search.findViewById(R.id.yukle).performClick();
		Host.idleUntil(() -> search.findViewById(R.id.listfooterprogress).getVisibility() != View.VISIBLE);
		assertEquals(shown, titles(search));
	}

	@Test
	public void tappedResultOpensItsDetailAtItsPosition() throws Exception {
		final SearchActivity search = open(data(new String[] { "Post A", "Post B", "Post C" },
				new String[][] { { "Haber p0", "ara" }, { "Haber p1", "ara" }, { "Haber p2", "ara" } }));
		enter(search, "ara");
		ListView list = (ListView) search.findViewById(R.id.list);
		// Ids are collected in row order so the intent can be compared with the list as shown.
		List<String> ids = new ArrayList<String>();
		for (Haber haber : rows(search).getItems()) {
			ids.add(haber.getId());
		}
		assertEquals(3, ids.size());
		list.performItemClick(rows(search).getView(1, null, list), 1, 1);

		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(HaberDetayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids.get(1), next.getStringExtra("id"));
		assertEquals(ids, next.getStringArrayListExtra("idList"));
		// The intent carries the tapped id, the whole id list and position 1, which lets the
		// detail screen page through every result.
		assertEquals(1, next.getIntExtra("position", -1));

		final FragmentActivity detail = Robolectric.buildActivity(HaberDetayActivity.class, next).setup().get();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.haber_detay)).getCurrentItem());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds the fragment for page 1.
		final String tag = "android:switcher:" + R.id.haber_detay + ":1";
		Host.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag(tag) != null);
		final WebView web = (WebView) detail.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.webview);
		Host.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The loaded HTML must hold an h1 of "Haber " followed by the tapped id, tying the shown
		// page to the tapped row.
		assertTrue(html, html.contains("<h1>Haber " + ids.get(1) + "</h1>"));
	}
}
