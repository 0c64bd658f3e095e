/*
 * Shows one news item as a pager page. The position picks a post id from
 * HaberDetayActivity.idLists, and a Parse query for the Content row with that parent fetches the
 * article. The article is rendered in a WebView under an escaped title, author and date header.
 * After a successful load, checkGallery collects the post's Gallery images and reveals the gallery
 * button. Retry, gallery and share clicks all go through onClick.
 */
package com.viewpagerindicator.haberdetay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.gallery.GalleryActivity;
import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A fragment showing the detail of a single news item.
 */
public final class HaberDetayFragment extends Fragment implements View.OnClickListener {

	/**
	 * Parse objectId of the shown post, set in onCreateView and used as the parent of both
	 * queries.
	 */
	private String id = null;

	protected String contentDetail;
	protected String contentAuthor;
	protected String contentDate;
	protected String contentTitle;
	protected String contentUrl;

	/**
	 * Images gathered from every Gallery row of this post. It stays null until checkGallery finds
	 * a row, which is the same moment the gallery button appears.
	 */
	protected JSONArray galleryPhotos;

	private WebView webView;
	private ProgressBar webviewProgress;

	private Button tekrarDene;
	private ImageButton shareButton;
	private ParseQuery content;
	private ImageButton galleryButton;
	
	private static final String KEY_POSITION = "TestFragment:Position";
	/**
	 * Set only as a field by newInstance, so it is also saved in onSaveInstanceState; a recreated
	 * fragment starts with 0 here.
	 */
	private int position;

	@Override
	public void onDestroyView() {
		// Stops the content query most recently started by loadContent, whose callback would
		// otherwise write into this fragment's views.
		content.cancel();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt(KEY_POSITION, position);
	}

	public static Fragment newInstance(int position) {
		HaberDetayFragment f = new HaberDetayFragment();
		f.position = position;

		return f;
	}

	private FrameLayout view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The saved position takes precedence because after recreation the field holds its default
		// of 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_POSITION)) {
			position = savedInstanceState.getInt(KEY_POSITION);
		}
		
		// idLists must have an entry at position, or get throws.
		id = HaberDetayActivity.idLists.get(position);

		view = (FrameLayout) inflater.inflate(R.layout.haberler_detay, null);

		webviewProgress = (ProgressBar) view.findViewById(R.id.webviewload);
		webView = (WebView) view.findViewById(R.id.webview);

		tekrarDene = (Button) view.findViewById(R.id.tekrar_dene);
		galleryButton = (ImageButton) view.findViewById(R.id.gallery_button);
		shareButton = (ImageButton) view.findViewById(R.id.share_button);
		// An alpha of 100 out of 255 makes the share button background partly transparent.
		shareButton.getBackground().setAlpha(100);

		tekrarDene.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// Settings and clients are installed before loadContent, so the first page load already
		// uses them.
		prepareWebView();
		loadContent();

		return view;
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	private void setWebviewPluginState(boolean on) {
		try {
			// If setPluginState throws, the boolean setter is tried instead, and a failure there
			// is only printed.
			try {
				webView.getSettings().setPluginState((on ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF));
			} catch (Exception e) {
				// older API levels only offer the boolean switch
				webView.getSettings().setPluginsEnabled(on);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void prepareWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		setWebviewPluginState(true);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reaching 100 marks a finished load: the spinner hides and the share button
				// reappears.
				if (newProgress == 100) {
					showWebViewProgress(false);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browse);
				} catch (Exception e) {
					System.out.println("URL" + url);
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	private void loadContent() {
		// Hides the retry button so a repeated load starts again from the loading state.
		view.findViewById(R.id.tekrar_dene).setVisibility(View.GONE);
		showWebViewProgress(true);
		// A fresh query replaces content on each load, so onDestroyView cancels the latest one.
		createQuery();
		content.getFirstInBackground(new GetCallback() {

			@Override
			public void done(ParseObject item, ParseException e) {
				if (e == null && item != null) {

					final SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy HH:mm");

					contentDetail = item.getString("content");
					contentAuthor = item.getString("author");
					contentUrl = item.getString("url");
					contentTitle = item.getString("title");
					// A missing date becomes an empty string. Otherwise the pattern gives an
					// abbreviated month, day, year and 24-hour time in the default locale.
					contentDate = ((item.getDate("date") == null) ? "" : sdf.format(item.getDate("date")));

					// Title, author and date are HTML-escaped, and String.valueOf turns null into
					// the text "null". The body from the content key is appended unescaped, as
					// HTML.
					contentDetail = "<p><strong><h1>" + TextUtils.htmlEncode(String.valueOf(contentTitle)) + "</h1></strong><br/>" + TextUtils.htmlEncode(String.valueOf(contentAuthor)) + "<br/>" + TextUtils.htmlEncode(String.valueOf(contentDate)) + "<br/></p>" + contentDetail;
					
					// The body is wrapped between the html_begin and html_end strings and loaded
					// with a null base URL.
					webView.loadDataWithBaseURL(null, getActivity().getString(R.string.html_begin) + contentDetail + getActivity().getString(R.string.html_end), "text/html", "utf-8", null);
					// The gallery lookup starts only after the article has loaded successfully.
					checkGallery();
				} else {
					// A Parse error and a missing Content row both lead to the retry state.
					askTryToAgain();
				}
			}

		});
	}

	/**
	 * Same as tekrarDene, but takes a View parameter so it fits a click-handler signature.
	 */
	public void tryAgain(View v) {
		loadContent();
	}

	protected void checkGallery() {
		ParseObject parent = new ParseObject("WpPost");
		parent.setObjectId(id);
		ParseQuery query = new ParseQuery("Gallery");
		query.whereEqualTo("parent", parent);

		query.findInBackground(new FindCallback() {
			@Override
			public void done(List<ParseObject> available, ParseException e) {
				// The images arrays of all matching rows are appended in row order. For example,
				// rows with 2 and 3 images give 5 entries.
				if (e == null && available != null && available.size() > 0) {
					galleryPhotos = new JSONArray();
					for (ParseObject chunk : available) {
						JSONArray chunks = chunk.getJSONArray("images");

						int len = chunks.length();
						for (int i = 0; i < len; i++) {
							try {
								galleryPhotos.put(chunks.get(i));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
					galleryButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void askTryToAgain() {
		showWebViewProgress(false);
		tekrarDene.setVisibility(View.VISIBLE);
		// Share is hidden because no article is loaded to share.
		shareButton.setVisibility(View.GONE);
	}

	/**
	 * A WpPost holding only the objectId is enough to match the parent pointer.
	 */
	private void createQuery() {
		ParseObject parent = new ParseObject("WpPost");
		parent.setObjectId(id);
		content = new ParseQuery("Content");
		content.whereEqualTo("parent", parent);
	}

	/**
	 * Spinner and share button are shown alternately: share is visible only while not loading.
	 */
	protected void showWebViewProgress(boolean show) {
		webviewProgress.setVisibility((show) ? View.VISIBLE : View.GONE);
		shareButton.setVisibility((!show) ? View.VISIBLE : View.GONE);
	}

	public void tekrarDene() {
		loadContent();
	}

	public void share() {
		// The shared text is the title, a CRLF, then the post URL, or a fixed site address when no
		// URL was loaded. A null title becomes the text "null" in the body.
		String text = contentTitle;

		String subject = contentTitle;
		if (contentUrl == null) {
			text += "\r\nhttp://www.newsportal.example";
		} else {
			text += "\r\n" + Uri.parse(contentUrl);
		}

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(emailIntent, getString(R.string.paylas)));
	}

	public void galleryActivity() {
		Intent t = new Intent(getActivity(), GalleryActivity.class);
		// The photos are passed as a JSON string extra. galleryPhotos is non-null under the same
		// condition that shows the button.
		t.putExtra("photos", galleryPhotos.toString());
		startActivity(t);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the three buttons registered in onCreateView; other ids are ignored.
		switch (v.getId()) {
		case R.id.tekrar_dene:
			tekrarDene();
			break;
		case R.id.gallery_button:
			galleryActivity();
			break;
		case R.id.share_button:
			share();
			break;
		}
	}
}
