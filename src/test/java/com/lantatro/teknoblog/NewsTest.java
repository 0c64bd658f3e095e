/*
 * Covers the news tab end to end, with Parse data in a temp file that the app reads through
 * Host.start. Each test builds a JSON data set with the helpers and waits for the first load. It
 * then drives the list, the headline pager, load more, refresh, and the detail screens opened from
 * taps. write rewrites that same file mid-test so a refresh or retry sees new data, and serve
 * starts a local WebStandIn for image urls, which stopWeb stops after each test.
 */
package com.lantatro.teknoblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatro.teknoblog.gallery.GalleryActivity;
import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.lantatro.teknoblog.haberler.HaberListAdapter;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.web.WebStandIn;

/** The news tab: list, load more, refresh, headlines, detail pager, share and gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Holds the folders that serve copies images into; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file the running app reads; write replaces its contents in place.
	 */
	private File data;
	private TabActivity tabs;
	private FragmentActivity news;
	private ListView list;
	/**
	 * Set only by serve, so stopWeb skips tests that started no server.
	 */
	private WebStandIn web;

	@After
	public void stopWeb() {
		if (web != null) {
			web.stop();
		}
	}

	private static String iso(int i) {
		// The day of month is 28 - i, so a larger i is one day older; i from 0 to 27 keeps a valid
		// two-digit day, for example i = 3 gives day 25.
		return String.format("2026-11-%02dT10:00:00.000Z", 28 - i);
	}

	private static String post(String id, String created, String date, String more) {
		// more is inserted raw before the closing brace, so it must be empty or start with a
		// comma.
		return "{\"objectId\":\"p" + id + "\",\"createdAt\":\"" + created + "\",\"title\":\"Haber " + id
				+ "\",\"date\":{\"__type\":\"Date\",\"iso\":\"" + date + "\"}" + more + "}";
	}

	/** Posts from..to (1 newest), dated one day apart; manset marks them headlines. */
	private static String posts(int from, int to, boolean manset) {
		List<String> rows = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			rows.add(post("" + i, iso(i), iso(i), manset ? ",\"isManset\":true" : ""));
		}
		return String.join(",", rows);
	}

	private static String ptr(int i) {
		// A Parse pointer to WpPost p<i>, which ties Content and Gallery rows to their post.
		return "{\"__type\":\"Pointer\",\"className\":\"WpPost\",\"objectId\":\"p" + i + "\"}";
	}

	private static String content(int i) {
		// The title holds a raw & so that the detail html can be checked for its &amp; escape.
		return "{\"objectId\":\"c" + i + "\",\"createdAt\":\"" + iso(i) + "\",\"parent\":" + ptr(i) + ",\"title\":\"Başlık & " + i
				+ "\",\"author\":\"Yazar " + i + "\",\"url\":\"http://haber.example/" + i + "\",\"content\":\"<p>Metin " + i
				+ "</p>\",\"date\":{\"__type\":\"Date\",\"iso\":\"" + iso(i) + "\"}}";
	}

	private static String fmt(int i) {
		// Uses the JVM's default locale and time zone, the form the rows and the detail page are
		// expected to show.
		return new SimpleDateFormat("MMM d, yyyy HH:mm").format(Date.from(Instant.parse(iso(i))));
	}

	private static String html(int i) {
		String begin = RuntimeEnvironment.getApplication().getString(R.string.html_begin);
		String end = RuntimeEnvironment.getApplication().getString(R.string.html_end);
		// Expected page: html_begin, then the title, author and formatted date block, then the
		// content, then html_end.
		return begin + "<p><strong><h1>Başlık &amp; " + i + "</h1></strong><br/>Yazar " + i + "<br/>" + fmt(i) + "<br/></p><p>Metin " + i
				+ "</p>" + end;
	}

	private void write(String json) throws Exception {
		Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app on json and waits until the first load has ended (the footer is hidden or has rows). */
	private void start(String json) throws Exception {
		data = Host.data(json);
		tabs = Host.start(data);
		news = (FragmentActivity) Host.current(tabs);
		list = (ListView) news.findViewById(R.id.list);
		// A failed load leaves no rows but hides the footer, so either condition marks the end of
		// the first load.
		Host.idleUntil(() -> rows().getCount() > 0 || news.findViewById(R.id.listfooter).getVisibility() == View.GONE);
	}

	private HaberListAdapter rows() {
		return (HaberListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			// A null convertView inflates every row fresh, so all loaded rows are read, not only
			// those on screen.
			titles.add(text(rows().getView(i, null, list), R.id.baslik).getText().toString());
		}
		return titles;
	}

	private static List<String> haber(int from, int to) {
		List<String> titles = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			titles.add("Haber " + i);
		}
		return titles;
	}

	private static List<String> ids(int from, int to) {
		List<String> ids = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			ids.add("p" + i);
		}
		return ids;
	}

	private int footer() {
		return news.findViewById(R.id.listfooter).getVisibility();
	}

	/** Scrolls to the last row; the footer shows there while no load runs. */
	private void toEnd() throws Exception {
		list.setSelection(list.getCount() - 1);
		Host.idleUntil(() -> footer() == View.VISIBLE);
	}

	private static View page(FragmentActivity a, int pagerId, int i) {
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i).getView();
	}

	/** Serves a sample image as http://resim.example/resim/name. */
	private void serve(String name) throws Exception {
		File folder = tmp.newFolder();
		new File(folder, "resim").mkdirs();
		// Every served name gets the same sample image from stubs/web/resim/1.png.
		Files.copy(new File("stubs/web/resim/1.png").toPath(), new File(folder, "resim/" + name).toPath());
		web = WebStandIn.start(folder);
	}

	private static Intent started(Class<?> screen) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// start.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String web(View page) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		// Stays null until html has been loaded into the WebView through loadDataWithBaseURL.
		return d == null ? null : d.data;
	}

	/** Taps news row `row`, checks the intent and builds the detail screen from it. */
	private FragmentActivity detail(int row, List<String> idList) throws Exception {
		// The list position counts the header views, while the id is the plain row index.
		list.performItemClick(rows().getView(row, null, list), row + list.getHeaderViewsCount(), row);
		Intent next = started(HaberDetayActivity.class);
		// Posts are numbered from 1 with the newest first, so row r holds post p(r + 1).
		assertEquals("p" + (row + 1), next.getStringExtra("id"));
		assertEquals(idList, next.getStringArrayListExtra("idList"));
		assertEquals(row, next.getIntExtra("position", -1));
		FragmentActivity detail = Robolectric.buildActivity(HaberDetayActivity.class, next).setup().get();
		// Waits until the tapped row's page has loaded its html, so callers can read it at once.
		Host.idleUntil(() -> web(page(detail, R.id.haber_detay, row)) != null);
		return detail;
	}

	@Test
	public void listShowsNewestFirstUnderHeadlines() throws Exception {
		// Post 3 comes before the headline posts 1 and 2 in the data, yet the rows come out newest
		// first.
		start("{\"WpPost\":[" + posts(3, 3, false) + "," + posts(1, 2, true) + "]}");
		assertEquals(haber(1, 3), titles());
		for (int i = 0; i < 3; i++) {
			assertEquals(fmt(i + 1), text(rows().getView(i, null, list), R.id.date).getText().toString());
		}
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Only the two isManset posts become headline pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Haber 1", text(page(news, R.id.pager, 0), R.id.page_title).getText().toString());
		// The page indicator must be bound to this same pager, read from its private viewPager
		// field.
		assertSame(pager, ReflectionHelpers.getField(list.findViewById(R.id.indicator), "viewPager"));
	}

	@Test
	public void loadMoreAppendsOlderPage() throws Exception {
		start("{\"WpPost\":[" + posts(1, 12, false) + "]}");
		// The first page holds 10 rows; posts 11 and 12 arrive only through load more.
		assertEquals(haber(1, 10), titles());
		toEnd();
		news.findViewById(R.id.yukle).performClick();
		Host.idleUntil(() -> rows().getCount() > 10);
		assertEquals(haber(1, 12), titles());
		// Once all 12 rows are shown, the footer is hidden.
		assertEquals(View.GONE, footer());
	}

	@Test
	public void headerTapAndMenuRefreshReloadFirstPage() throws Exception {
		start("{\"WpPost\":[" + posts(2, 3, false) + "]}");
		// The data is rewritten before the header tap, so the reload picks up post 1.
		write("{\"WpPost\":[" + posts(1, 3, false) + "]}");
		((PullToRefreshListView) list).header.performClick();
		Host.idleUntil(() -> rows().getCount() == 3);
		assertEquals(haber(1, 3), titles());
		// This set again has three posts, so the wait below watches the first title rather than
		// the count.
		write("{\"WpPost\":[" + posts(0, 2, false) + "]}");
		// The menu item goes through TabActivity, which passes it to the open tab's current child.
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		Host.idleUntil(() -> titles().get(0).equals("Haber 0"));
		assertEquals(haber(0, 2), titles());
	}

	@Test
	public void headlinePageShowsImageAndOpensItsPost() throws Exception {
		serve("h.png");
		// Six headline posts, and only post 2 carries an image url on the local server.
		start("{\"WpPost\":[" + posts(1, 1, true) + "," + post("2", iso(2), iso(2), ",\"isManset\":true,\"mansetUrl\":\"http://resim.example/resim/h.png\"")
				+ "," + posts(3, 6, true) + "]}");
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Five of the six headlines become pages, posts 1 to 5, which are also the idList passed
		// on.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		Host.idle();
		View page = page(news, R.id.pager, 1);
		assertEquals("Haber 2", text(page, R.id.page_title).getText().toString());
		ImageView image = (ImageView) page.findViewById(R.id.image);
		// Waits until a decoded bitmap is set on the page's image view.
		Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		// the fragment's own root (the fragment manager wraps it in a frame)
		((View) image.getParent()).performClick();
		Intent next = started(HaberDetayActivity.class);
		assertEquals("p2", next.getStringExtra("id"));
		assertEquals(ids(1, 5), next.getStringArrayListExtra("idList"));
		assertEquals(1, next.getIntExtra("position", -1));
	}

	@Test
	public void rowShowsItsImageAndARecycledRowWithoutOneDropsIt() throws Exception {
		serve("r.png");
		start("{\"WpPost\":[" + post("1", iso(1), iso(1), ",\"imgUrl\":\"http://resim.example/resim/r.png\"") + "," + posts(2, 2, false) + "]}");
		View row = rows().getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.resim);
		// A resource id of -1 marks a drawable not made from a resource, which here is the
		// downloaded image.
		Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		// Row 0's view is recycled for post 2, which has no image url; the view must be reused and
		// get the logo back instead of keeping post 1's image.
		assertSame(row, rows().getView(1, row, list));
		assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailShowsContentSwipesAndRetries() throws Exception {
		// Content exists only for post 1, so the second page's load fails until the data is
		// rewritten.
		start("{\"WpPost\":[" + posts(1, 3, false) + "],\"Content\":[" + content(1) + "]}");
		FragmentActivity detail = detail(0, ids(1, 3));
		assertEquals(html(1), web(page(detail, R.id.haber_detay, 0)));
		((ViewPager) detail.findViewById(R.id.haber_detay)).setCurrentItem(1);
		Host.idle();
		// Page 1 holds post 2, whose missing content brings up the retry button.
		View retry = page(detail, R.id.haber_detay, 1).findViewById(R.id.tekrar_dene);
		Host.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		write("{\"WpPost\":[" + posts(1, 3, false) + "],\"Content\":[" + content(1) + "," + content(2) + "]}");
		retry.performClick();
		Host.idleUntil(() -> web(page(detail, R.id.haber_detay, 1)) != null);
		assertEquals(html(2), web(page(detail, R.id.haber_detay, 1)));
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void shareSendsTitleAndUrlThroughChooser() throws Exception {
		start("{\"WpPost\":[" + posts(1, 1, false) + "],\"Content\":[" + content(1) + "]}");
		View page = page(detail(0, ids(1, 1)), R.id.haber_detay, 0);
		WebView webView = (WebView) page.findViewById(R.id.webview);
		// Robolectric's WebView loads nothing, so full progress is reported by hand; the share
		// button must be visible after that.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		View share = page.findViewById(R.id.share_button);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Başlık & 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, then CR LF, then the post url; the title keeps its raw &.
		assertEquals("Başlık & 1\r\nhttp://haber.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void galleryButtonOpensPostImages() throws Exception {
		// Template for a Gallery row tied to post 1: %d names it, and %s is its JSON array of
		// image urls.
		String g = "{\"objectId\":\"g%d\",\"createdAt\":\"" + iso(1) + "\",\"parent\":" + ptr(1) + ",\"images\":%s}";
		start("{\"WpPost\":[" + posts(1, 2, false) + "],\"Content\":[" + content(1) + "," + content(2) + "],\"Gallery\":["
				+ String.format(g, 1, "[\"http://resim.example/g1.png\",\"http://resim.example/g2.png\"]") + ","
				+ String.format(g, 2, "[\"http://resim.example/g3.png\"]") + "]}");
		FragmentActivity detail = detail(0, ids(1, 2));
		View button = page(detail, R.id.haber_detay, 0).findViewById(R.id.gallery_button);
		// Also waits for page 1, post 2, to load before its button is checked.
		Host.idleUntil(() -> button.getVisibility() == View.VISIBLE && web(page(detail, R.id.haber_detay, 1)) != null);
		Host.idle();
		// Post 2 has no Gallery rows, so its button stays hidden.
		assertEquals(View.GONE, page(detail, R.id.haber_detay, 1).findViewById(R.id.gallery_button).getVisibility());
		button.performClick();
		Intent next = started(GalleryActivity.class);
		JSONArray photos = new JSONArray(next.getStringExtra("photos"));
		// Both Gallery rows of post 1 are merged, two urls from g1 and one from g2, with g2's url
		// last.
		assertEquals(3, photos.length());
		assertEquals("http://resim.example/g3.png", photos.getString(2));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
		Host.idle();
		assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void failedFirstLoadRecoversOnRefreshWithPlaceholderHeadline() throws Exception {
		// "{" is not valid JSON, so the first load fails.
		start("{");
		assertEquals(0, rows().getCount());
		assertEquals(View.GONE, footer());
		write("{\"WpPost\":[" + posts(1, 1, false) + "]}");
		((PullToRefreshListView) list).header.performClick();
		Host.idleUntil(() -> rows().getCount() == 1);
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Post 1 is not a headline, yet the pager still holds one page with an empty title.
		assertEquals(1, pager.getAdapter().getCount());
		View title = page(news, R.id.pager, 0).findViewById(R.id.page_title);
		assertEquals("", ((TextView) title).getText().toString());
		((View) title.getParent()).performClick();
		// Tapping that empty headline page starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
