/*
 * Exercises the Videolar tab against a local web server rooted in a temp folder. serve() copies a
 * PNG for thumbnails and starts WebStandIn before each test, and stop() shuts it down afterwards.
 * videos() writes the channel's videos.json. open() starts the app with empty data, switches to
 * tab 3 and keeps the activity and grid in fields that later helpers read. Deleting that file
 * makes the next request fail, and rewriting it changes what the next load returns.
 */
package com.lantatro.teknoblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantatro.teknoblog.videolar.VideolarActivity;
import com.lantatro.teknoblog.videolar.video.ActivityVideoViewDemo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import standin.web.WebStandIn;

/** The Videolar tab: the channel's pages, load more, refresh and playing a video. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	/**
	 * Set by serve() and open(); every helper after open() reads tabs, screen and grid.
	 */
	private File folder;
	private WebStandIn web;
	private TabActivity tabs;
	private Activity screen;
	private GridView grid;

	@Before
	public void serve() throws Exception {
		// A fresh temp directory per test keeps one test's files from reaching another.
		folder = Files.createTempDirectory("web").toFile();
		new File(folder, "resim").mkdirs();
		// Thumbnails in the written JSON point at resim/3.png, so this copy gives the loader a
		// real image to decode.
		Files.copy(Paths.get("stubs/web/resim/3.png"), new File(folder, "resim/3.png").toPath());
		web = WebStandIn.start(folder);
	}

	@After
	public void stop() {
		web.stop();
	}

	/** Writes the channel's n videos, titled "prefix i", url http://video.example/i. */
	private void videos(int n, String prefix) throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= n; i++) {
			// Numbering starts at 1: video i gets id i, title "prefix i" and urls ending in i, so
			// the third video is "Video 3" with id 3.
			json.append(i > 1 ? "," : "").append(String.format("{\"id\":%d,\"title\":\"%s %d\","
					+ "\"url\":\"http://video.example/%d\",\"mobile_url\":\"http://m.video.example/%d\","
					+ "\"thumbnail_medium\":\"http://resim.example/resim/3.png\"}", i, prefix, i, i, i));
		}
		// Tests change or break the channel's answer only by rewriting or deleting this one file.
		File file = new File(folder, "api/v2/user/examplechannel/videos.json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
	}

	private View progress() {
		return tabs.findViewById(R.id.progressBar);
	}

	/** Starts the app and opens the Videolar tab, without idling. */
	private void open() throws Exception {
		tabs = Host.start(Host.data("{}"));
		// Waiting for the startup load first means a progress bar visible after the switch belongs
		// to the video load.
		Host.idleUntil(() -> progress().getVisibility() != View.VISIBLE);
		// Tab index 3 is Videolar in the label order the tabs show.
		tabs.getTabHost().setCurrentTab(3);
		screen = Host.current(tabs);
		assertTrue(screen instanceof VideolarActivity);
		grid = (GridView) screen.findViewById(R.id.gridview);
	}

	/** Waits until the running load has ended (the tab's progress bar is hidden again). */
	private void loaded() throws Exception {
		Host.idleUntil(() -> progress().getVisibility() != View.VISIBLE);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = grid.getAdapter();
		// The grid's adapter is used directly, with no header wrapper as in the news list.
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.baslik)).getText().toString());
		}
		return titles;
	}

	private List<String> expected(int from, int to, String prefix) {
		List<String> titles = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			titles.add(prefix + " " + i);
		}
		return titles;
	}

	@Test
	public void firstPageListsTitlesAndThumbnailsWhileTheTabShowsProgress() throws Exception {
		videos(3, "Video");
		open();
		// Checked before loaded(), so the tab's bar must already be visible as the video tab
		// opens.
		assertEquals(View.VISIBLE, progress().getVisibility());
		loaded();
		assertEquals(expected(1, 3, "Video"), titles());
		final ImageView image = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.resim);
		// the served PNG is 48 x 32; the placeholder (ic_launcher) is 48 x 48
		Host.idleUntil(() -> {
			Drawable d = image.getDrawable();
			// Height 32 can only come from the served PNG, since the 48-tall placeholder never
			// matches.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 32;
		});
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndAShortPageEndsPaging() throws Exception {
		// Twenty-five videos give a full first page of 20 and a short second page of 5, which ends
		// paging.
		videos(25, "Video");
		open();
		loaded();
		assertEquals(expected(1, 20, "Video"), titles());
		assertEquals(View.VISIBLE, footerAtEnd());
		// a failed page leaves the footer's button to try again
		Files.delete(new File(folder, "api/v2/user/examplechannel/videos.json").toPath());
		screen.findViewById(R.id.yukle).performClick();
		loaded();
		assertEquals(View.VISIBLE, footerAtEnd());
		// Restoring the file lets the same button fetch rows 21 to 25.
		videos(25, "Video");
		screen.findViewById(R.id.yukle).performClick();
		loaded();
		assertEquals(expected(1, 25, "Video"), titles());
		// The short page hides the footer for good.
		assertEquals(View.GONE, footerAtEnd());
	}

	/** Scrolls the grid to its last row and gives the footer's visibility. */
	private int footerAtEnd() {
		// Selecting the last item and idling lays out the end of the grid, where the footer's
		// state is read.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		Host.idle();
		assertEquals(grid.getAdapter().getCount() - 1, grid.getLastVisiblePosition());
		return screen.findViewById(R.id.listfooter).getVisibility();
	}

	@Test
	public void refreshLoadsTheFirstPageAgainInPlaceOfTheOldRows() throws Exception {
		videos(3, "Eski");
		open();
		loaded();
		assertEquals(expected(1, 3, "Eski"), titles());
		// Two "Yeni" videos replace the three "Eski" rows rather than being appended after them.
		videos(2, "Yeni");
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		assertEquals(View.VISIBLE, progress().getVisibility());
		loaded();
		assertEquals(expected(1, 2, "Yeni"), titles());
	}

	@Test
	public void failedRefreshKeepsTheShownRowsTappable() throws Exception {
		videos(3, "Video");
		open();
		loaded();
		// The refresh request fails, yet the three rows stay and a tap still opens the second
		// video's url.
		Files.delete(new File(folder, "api/v2/user/examplechannel/videos.json").toPath());
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		loaded();
		assertEquals(expected(1, 3, "Video"), titles());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://video.example/2", next.getStringExtra("url"));
	}

	@Test
	public void tappedVideoPlaysItsEmbedAndAnUnknownVideoFails() throws Exception {
		videos(3, "Video");
		open();
		loaded();
		// The adapter's item id for position 1 is passed, and the intent must carry id 2 for that
		// second video.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityVideoViewDemo.class.getName(), next.getComponent().getClassName());
		assertEquals("http://video.example/2", next.getStringExtra("url"));
		assertEquals(2L, next.getLongExtra("id", 0));
		assertEquals("http://m.video.example/2", next.getStringExtra("mobile_url"));

		Activity player = play(next);
		// The loading label turning GONE marks the end of loading the embed.
		Host.idleUntil(() -> player.findViewById(R.id.yukleniyor).getVisibility() == View.GONE);
		String html = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The embed wraps the video url in an iframe.
		assertTrue(html, html.contains("<iframe src=\"http://video.example/2\""));

		// A copy of the intent with a url absent from the served list must show the failure string
		// and never load HTML.
		Activity unknown = play(new Intent(next).putExtra("url", "http://video.example/999"));
		TextView message = (TextView) unknown.findViewById(R.id.yukleniyor);
		String failed = unknown.getString(R.string.video_acilamadi);
		Host.idleUntil(() -> failed.equals(message.getText().toString()));
		assertEquals("Video açılamadı", failed);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertNull(shadowOf((WebView) unknown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
	}

	private Activity play(Intent intent) {
		return Robolectric.buildActivity(ActivityVideoViewDemo.class, intent).setup().get();
	}
}
