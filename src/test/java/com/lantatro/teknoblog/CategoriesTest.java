/*
 * Drives the categories, reviews and info tabs on one Parse data set, DATA, which has six
 * categories and six posts. The helpers open a tab, read row texts or check marks once the
 * background loads fill the list, and tap rows, idling the main looper through Host after each
 * step. The tests cover which categories the settings enable, per-category and review post lists,
 * and the about and contact rows.
 */
package com.lantatro.teknoblog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckedTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatro.teknoblog.haberler.HaberlerActivity;
import com.lantatro.teknoblog.info.HakkimizdaActivity;
import com.lantatro.teknoblog.info.ayarlar.AyarlarActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * Builds one Category row; day fills both the categoryId and the last digit of the createdAt
	 * day, so it must be 1 to 9.
	 */
	private static String cat(String id, int day, String title) {
		return "{\"objectId\":\"" + id + "\",\"createdAt\":\"2026-11-0" + day + "T10:00:00.000Z\",\"categoryId\":" + day
				+ ",\"title\":\"" + title + "\"}";
	}

	/**
	 * Builds one WpPost row whose createdAt and date.iso match; a larger day is a newer post, and
	 * category names the category by title.
	 */
	private static String post(String id, int day, String category) {
		String at = "2026-12-0" + day + "T10:00:00.000Z";
		return "{\"objectId\":\"" + id + "\",\"createdAt\":\"" + at + "\",\"title\":\"T" + id + "\",\"date\":{\"__type\":\"Date\",\"iso\":\""
				+ at + "\"},\"category\":\"" + category + "\"}";
	}

	/**
	 * Posts by category: Mobil has p1 and p4, Donanım p2, İncelemeler p3 and p6, Oyun p5, and
	 * Bilim and Manşetler none.
	 */
	private static final String DATA = "{\"Category\":[" + cat("c1", 9, "Mobil") + "," + cat("c2", 8, "Oyun") + ","
			+ cat("c3", 7, "İncelemeler") + "," + cat("c4", 6, "Donanım") + "," + cat("c5", 5, "Manşetler") + ","
			+ cat("c6", 4, "Bilim") + "],\"WpPost\":[" + post("p1", 1, "Mobil") + "," + post("p2", 2, "Donanım") + ","
			+ post("p3", 3, "İncelemeler") + "," + post("p4", 4, "Mobil") + "," + post("p5", 5, "Oyun") + ","
			+ post("p6", 6, "İncelemeler") + "]}";

	/**
	 * The idle lets the tab's child screen finish starting before it is read.
	 */
	private static Activity open(TabActivity tabs, int tab) {
		tabs.getTabHost().setCurrentTab(tab);
		Host.idle();
		return Host.current(tabs);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// With header views the rows' own adapter is the wrapped one, so counts and positions
		// exclude the headers.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows' texts (view id) as the adapter draws them, once there are some. */
	private static List<String> texts(ListView list, int id) throws Exception {
		// Rows come from a background load, so this waits for some; a list that stays empty fails
		// after Host's timeout.
		Host.idleUntil(() -> rows(list).getCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add(((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** The check marks of the rows on screen. */
	private static List<Boolean> checks(ListView list) throws Exception {
		// Check marks live on the list's child views, so this waits until every row has been laid
		// out as a child.
		Host.idleUntil(() -> list.getChildCount() == rows(list).getCount());
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((CheckedTextView) list.getChildAt(i).findViewById(R.id.checked_text)).isChecked());
		}
		return out;
	}

	private static void tap(ListView list, int position) {
		// No view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		Host.idle();
	}

	@Test
	public void categoriesTabListsEnabledCategoriesAndOpensOneWithOnlyItsNews() throws Exception {
		TabActivity tabs = Host.start(Host.data(DATA));
		Activity cats = open(tabs, 1);
		// With nothing stored, Donanım and Mobil are on by default, and Bilim and Oyun are off.
		assertEquals(List.of("Donanım", "Mobil"), texts(list(cats), R.id.baslik));

		tap(list(cats), 1);
		Activity news = Host.current(tabs);
		assertTrue(news instanceof HaberlerActivity);
		TextView title = (TextView) news.findViewById(R.id.categori_title);
		assertEquals("Mobil", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(1, list(news).getHeaderViewsCount());
		// Only Mobil's posts appear, with p4 first as the newer one.
		assertEquals(List.of("Tp4", "Tp1"), texts(list(news), R.id.baslik));
	}

	@Test
	public void reviewsTabListsOnlyReviews() throws Exception {
		TabActivity tabs = Host.start(Host.data(DATA));
		Activity reviews = open(tabs, 2);
		assertEquals(1, list(reviews).getHeaderViewsCount());
		assertEquals(View.GONE, reviews.findViewById(R.id.categori_title).getVisibility());
		// Only İncelemeler posts appear, p6 before p3, and the category title stays hidden.
		assertEquals(List.of("Tp6", "Tp3"), texts(list(reviews), R.id.baslik));
	}

	@Test
	public void settingsShowStoredOrDefaultChoicesAndTapsDecideCategoriesTab() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
		// Stored values override the defaults: Mobil off and Bilim on leave Bilim and Donanım.
		prefs.edit().putBoolean("c1", false).putBoolean("c6", true).commit();
		TabActivity tabs = Host.start(Host.data(DATA));
		assertEquals(List.of("Bilim", "Donanım"), texts(list(open(tabs, 1)), R.id.baslik));

		Activity info = open(tabs, 4);
		assertEquals(List.of("Hakkımızda", "Ayarlar", "İletişim"), texts(list(info), R.id.baslik));
		tap(list(info), 1);
		Activity settings = Host.current(tabs);
		assertTrue(settings instanceof AyarlarActivity);
		ListView list = list(settings);
		assertEquals(List.of("Bilim", "Donanım", "Mobil", "Oyun"), texts(list, R.id.checked_text));
		assertEquals(List.of(true, true, false, false), checks(list));
		// Tapping Oyun checks it and tapping Donanım unchecks it; each choice is stored under the
		// category's objectId, as the reads of c2 and c4 show.
		tap(list, 3);
		assertEquals(List.of(true, true, false, true), checks(list));
		tap(list, 1);
		assertEquals(List.of(true, false, false, true), checks(list));
		assertEquals(List.of(true, false), List.of(prefs.getBoolean("c2", false), prefs.getBoolean("c4", true)));
		assertEquals(List.of("Bilim", "Oyun"), texts(list(open(tabs, 1)), R.id.baslik));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		TabActivity tabs = Host.start(Host.data(DATA));
		tap(list(open(tabs, 4)), 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HakkimizdaActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric records the started intent but does not run it, so the about screen is built
		// from that intent here.
		Activity about = Robolectric.buildActivity(HakkimizdaActivity.class, next).setup().get();
		Host.idle();
		assertEquals("Sürüm: 1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void contactSendsMailThroughChooserOrToastsWhenNoApp() throws Exception {
		TabActivity tabs = Host.start(Host.data(DATA));
		ListView info = list(open(tabs, 4));
		tap(info, 2);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { tabs.getString(R.string.iletisim_mail) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(tabs.getString(R.string.iletisim_konu), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(tabs.getString(R.string.iletisim_text), send.getStringExtra(Intent.EXTRA_TEXT));

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves, which sends the contact tap to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(info, 2);
		assertEquals(tabs.getString(R.string.iletisim_mail_hatasi), ShadowToast.getTextOfLatestToast());
	}
}
