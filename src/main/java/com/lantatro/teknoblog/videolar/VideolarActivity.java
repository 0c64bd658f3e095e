/*
 * Shows a paged grid of videos from a web service, with a banner and an interstitial ad.
 * refreshByMenu resets the page and the list and calls vimeoVideoWS, which cancels any running
 * VimeoVideoAsync and starts a new one. The task fills videosCache in the background. On success
 * it advances page and runs returnRes, which appends the cache to videos and hands the list to the
 * adapter. loadingMore and the footer gate further loads: the footer appears only when the last
 * item is on screen and no load is pending, and its yukle button fetches the next page.
 */
package com.lantatro.teknoblog.videolar;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lantatro.helper.CLog;
import com.lantatro.object.Video;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.interfaces.MenuInterace;
import com.lantatro.teknoblog.videolar.video.ActivityVideoViewDemo;
import com.lantatro.webservis.json.GetVideos;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Page with the video list.
 */
public class VideolarActivity extends BaseActivity implements
	AdapterView.OnItemClickListener, MenuInterace, AbsListView.OnScrollListener {

    private InterstitialAd interstitial;

    /**
     * Shows the ad only once it has loaded; loading runs in the background, so the direct call in
     * onCreate usually finds nothing yet and onAdLoaded calls this again later.
     */
    public void displayInterstitial() {
	if (interstitial.isLoaded()) {
	    interstitial.show();
	    System.out.println("interstitial is called!");
	}
    }

    private GoogleAnalyticsTracker tracker;
    public List<Video> videos;
    public List<Video> videosCache;
    private VideoListAdapter m_adapter;
    private GridView gview;
    public VimeoVideoAsync vimeoVideoAsync;
    private Resources res;
    /**
     * Page number sent with the next request. It starts at 1, refreshByMenu resets it and each
     * successful fetch increments it.
     */
    private int page = 1;
    protected boolean loadingMore = false;
    /**
     * Stays true until the first successful result, which then shows the footer once.
     */
    protected boolean isFirstOpenApp = true;

    @Override
    protected void onDestroy() {
	try {
	    // cancel(true) may interrupt a fetch still running in the background; a null task throws
	    // and is caught.
	    vimeoVideoAsync.cancel(true);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.video_list);

	tracker = GoogleAnalyticsTracker.getInstance();
	tracker.startNewSession("UA-000000-0", 30, this);
	// Starts an analytics session and records one page view each time the activity is created.
	tracker.trackPageView("video");

	res = getResources();
	videos = new ArrayList<Video>();
	videosCache = new ArrayList<Video>();
	// The adapter starts with this list; a refresh replaces videos, and notifyAdapter passes the
	// new list on.
	m_adapter = new VideoListAdapter(this,
		R.layout.video_list_item_image_description, videos);

	// banner

	AdView adView = (AdView) this.findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);

	// Create the interstitial.
	interstitial = new InterstitialAd(this);
	interstitial.setAdUnitId(getString(R.string.inter_ad_unit_id));
	// shown as soon as it has loaded
	interstitial.setAdListener(new AdListener() {
	    @Override
	    public void onAdLoaded() {
		displayInterstitial();
	    }
	});

	// Create ad request.
	adRequest = new AdRequest.Builder().build();

	// Begin loading your interstitial.
	interstitial.loadAd(adRequest);
	displayInterstitial();
	initView();
    }

    private void initView() {
	gview = (GridView) findViewById(R.id.gridview);

	gview.setAdapter(m_adapter);
	gview.setOnItemClickListener(this);

	gview.setOnScrollListener(this);

	// The footer and its spinner are visible before the first fetch, and returnRes or a failure
	// hides the spinner.
	showFooterView(true);
	showFooterProgress(true);
	refreshByMenu();
    }

    /**
     * loadingMore stays true until a full page arrives or the fetch fails, which keeps onScroll
     * from showing the footer. A previous fetch is cancelled so only one task runs. On the first
     * call the field is null and the exception is caught.
     */
    public void vimeoVideoWS() {
	loadingMore = true;
	videosCache = new ArrayList<Video>();
	try {
	    vimeoVideoAsync.cancel(true);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	vimeoVideoAsync = new VimeoVideoAsync();
	vimeoVideoAsync.execute();
    }

    public class VimeoVideoAsync extends AsyncTask<Void, Void, Boolean> {
	private GetVideos videoFromVimeo;

	@Override
	protected void onPreExecute() {
	    videosCache = new ArrayList<Video>();
	    showTabProgressBar(true);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
	    try {
		videoFromVimeo = new GetVideos(page);
		// Writes the activity's field from the background thread; returnRes reads it afterwards on
		// the UI thread.
		videosCache = videoFromVimeo.getVideoAsList();
		return true;
	    } catch (ClientProtocolException e1) {
		CLog.e("webservis", "vimeo'dan veriler cekilirken hata olustu");
		e1.printStackTrace();
	    } catch (IOException e1) {
		CLog.e("webservis", "internet sorunu");
		e1.printStackTrace();
	    }
	    // Json serilestirme hatalari icin
	    catch (JsonSyntaxException e1) {
		CLog.e("webservis", "JsonSyntaxException sorunu");
		e1.printStackTrace();
	    }

	    // Reached only through one of the three caught failures, each logged, so onPostExecute
	    // takes the failure branch.
	    return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);
	    if (result) {
		// Incremented before the results are appended, so the next yukle asks for the following
		// page.
		page++;
		// onPostExecute already runs on the UI thread, so runOnUiThread runs returnRes at once.
		runOnUiThread(returnRes);
	    } else {
		showFooterProgress(false);
		// lets the footer show again, so the page can be tried again
		loadingMore = false;
	    }
	    showTabProgressBar(false);

	}
    }

    private Runnable returnRes = new Runnable() {

	@Override
	public void run() {
	    // A null or empty cache adds nothing, but the adapter is still notified.
	    if (videosCache != null && videosCache.size() > 0) {
		for (Video video : videosCache) {
		    videos.add(video);
		}
	    }
	    notifyAdapter();

	    if (isFirstOpenApp) {
		isFirstOpenApp = false;
		showFooterView(true);
	    }
	    showFooterProgress(false);
	    // Only a result of exactly twice itemsPerPage counts as a full page and reopens loading.
	    // Example: with itemsPerPage 10, 20 videos clear loadingMore, while 15 hide the footer and
	    // leave loadingMore true, so no further page is offered until a refresh.
	    if (videosCache != null
		    && videosCache.size() == res.getInteger(R.integer.itemsPerPage) * 2) {
		loadingMore = false;
	    } else {
		try {
		    showFooterView(false);
		} catch (Exception e) {
		}
	    }
	}
    };

    protected void notifyAdapter() {
	m_adapter.setItems(videos);
	m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	// Example: first visible 6, 4 visible, 10 in total gives lastInScreen 10, equal to the total,
	// so the footer shows unless a load is pending.
	int lastInScreen = firstVisibleItem + visibleItemCount;
	if (lastInScreen == totalItemCount && !loadingMore) {
	    showFooterView(true);
	} else {
	    showFooterView(false);
	}

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState) {
	// Idle, touch scroll and any other state clear the busy flag; only a fling sets it.
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	    m_adapter.setmBusy(false);
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    m_adapter.setmBusy(false);
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	    m_adapter.setmBusy(true);
	    break;
	default:
	    m_adapter.setmBusy(false);
	    break;
	}
    }

    /** Listens to video item click */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
	    long id) {
	// position indexes the list the adapter shows; videos is replaced at once by a refresh.
	openVideo(m_adapter.getItems().get(position));
    }

    public void openVideo(Video video) {

	Intent intent = new Intent(getApplicationContext(),
		ActivityVideoViewDemo.class);

	// Extras read by the player activity under these keys.
	intent.putExtra("url", video.url);
	intent.putExtra("id", video.id);
	intent.putExtra("mobile_url", video.mobile_url);
	System.out.println("mobile_url: " + video.mobile_url + " title"
		+ video.title);
	startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

	return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = true;
	switch (item.getItemId()) {
	case R.id.search:
	    search();
	    break;
	case R.id.refresh:
	    refreshByMenu();
	    break;
	default:
	    result = super.onOptionsItemSelected(item);
	    break;
	}
	return result;
    }

    @Override
    public void refreshByMenu() {
	// Page and list are reset, but the adapter keeps showing the old list until returnRes calls
	// notifyAdapter.
	page = 1;
	videos = new ArrayList<Video>();
	vimeoVideoWS();
    }

    private void showFooterProgress(boolean showProgress) {
	// The spinner and the yukle button swap visibility, one VISIBLE and one INVISIBLE, so the
	// footer keeps its size.
	findViewById(R.id.listfooterprogress).setVisibility(
		showProgress ? View.VISIBLE : View.INVISIBLE);
	findViewById(R.id.yukle).setVisibility(
		!showProgress ? View.VISIBLE : View.INVISIBLE);
    }

    private void showFooterView(boolean show) {
	// GONE takes the footer out of the layout altogether rather than leaving an empty gap.
	findViewById(R.id.listfooter).setVisibility(
		show ? View.VISIBLE : View.GONE);
    }

    /**
     * Public and taking a View, the form of a click handler; shows the spinner and requests the
     * page held in page.
     */
    public void yukle(View v) {
	showFooterProgress(true);
	vimeoVideoWS();
    }

}
