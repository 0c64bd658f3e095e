/*
 * Plays one video given by the "url" extra. onCreate shows a loading message and starts
 * VideoAsync, which fetches the video's oEmbed data on a background thread. onPostExecute, on the
 * main thread, either shows a failure message or hides the loading text and loads the embed html
 * into the WebView.
 */
package com.lantatro.teknoblog.videolar.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantatro.helper.CLog;
import com.lantatro.object.Oembed;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.R;
import com.lantatro.webservis.json.GetVideo;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Plays one video: loads its oEmbed off the main thread and shows the embed html.
 */
public class ActivityVideoViewDemo extends BaseActivity {

	/**
	 * The video url is URL-encoded and appended after this prefix as a query value.
	 */
	private static final String OEMBED_URL = "http://vimeo.com/api/oembed.json?url=";
	private WebView webView;
	private TextView yukleniyor;
	private VideoAsync videoAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		webView = (WebView) findViewById(R.id.webview);
		// Enabled so that scripts inside the loaded embed html can run.
		webView.getSettings().setJavaScriptEnabled(true);
		yukleniyor = (TextView) findViewById(R.id.yukleniyor);
		yukleniyor.setText(R.string.loading_video);
		videoAsync = new VideoAsync();
		videoAsync.execute(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so the views of a destroyed screen are not
		// updated; passing true also interrupts the running fetch.
		videoAsync.cancel(true);
		super.onDestroy();
	}

	private class VideoAsync extends AsyncTask<String, Void, Oembed> {

		@Override
		protected Oembed doInBackground(String... params) {
			try {
				return GetVideo.Video(OEMBED_URL + URLEncoder.encode(params[0], "UTF-8"));
			} catch (IOException e) {
				CLog.e("webservis", "video bilgisi cekilemedi", e);
			} catch (JSONException e) {
				CLog.e("webservis", "video bilgisi okunamadi", e);
			}
			// Network failures and parse failures both end here, and null is what onPostExecute
			// takes as the failure signal.
			return null;
		}

		@Override
		protected void onPostExecute(Oembed video) {
			if (video == null) {
				yukleniyor.setText(R.string.video_acilamadi);
			} else {
				yukleniyor.setVisibility(View.GONE);
				webView.loadDataWithBaseURL(null, video.html, "text/html", "utf-8", null);
			}
		}
	}
}
