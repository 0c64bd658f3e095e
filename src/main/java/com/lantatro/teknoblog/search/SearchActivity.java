/*
 * Searches news by text and lists matching posts page by page, with a footer button to load more.
 * searchNews resets the page and starts a thread that only posts to mHandler, so
 * getContentsFromParse runs on the UI thread. That first query matches the text case-insensitively
 * in the body or title of Content rows, and its callback gathers each row's parent id to restrict
 * a WpPost query. getNewsFromParse turns the posts into Haber items in newsListCache, and
 * returnRes appends them to newsList, redraws and decides whether the footer stays. The activity
 * also loads a banner and an interstitial ad.
 */
package com.lantatro.teknoblog.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatro.helper.CLog;
import com.lantatro.object.Haber;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.lantatro.teknoblog.haberler.HaberListAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements 
OnItemClickListener,
OnScrollListener {

	private HaberListAdapter adapter;
	private ListView lview;
	private EditText editText;
	private Resources res;
	private String searchText;
	/**
	 * Everything shown so far; replaced with a new list when a new search's first page arrives.
	 */
	protected List<Haber> newsList;
	/**
	 * Holds only the latest page, which returnRes appends to newsList.
	 */
	protected List<Haber> newsListCache;
	/**
	 * True while a page is loading or after a short last page, which keeps onScroll from showing
	 * the footer again.
	 */
	protected boolean loadingMore = false;
	private View footerView;
	/**
	 * Index of the next page to request; createQuery reads it and then increments it.
	 */
	private int page=0;
	private GoogleAnalyticsTracker tracker;
	private InterstitialAd interstitial;
	
	/**
	 * Keeps the footer hidden until the first results arrive.
	 */
	protected boolean isFirstOpenApp = true;
	private ParseQuery contentQuery;
	private ParseQuery postQuery;
	
	/**
	 * Does nothing while loading is unfinished; the onAdLoaded listener shows the ad when it
	 * arrives.
	 */
	public void displayInterstitial() {
	    // If Ads are loaded, show Interstitial else show nothing.
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	        System.out.println("interstitial is called!");
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", 30, this);
		tracker.trackPageView("/arama");
		
		AdView adView = (AdView)findViewById(R.id.adView);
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
	    
	    //Display interstitial ad.
	    displayInterstitial();
		
		// Kept for reading itemsPerPage, which sets both the page size and the full-page test in
		// returnRes.
		res = getResources();
		
		
		init();

	}

	private void init()
	{
		newsList = new ArrayList<Haber>();
		newsListCache = new ArrayList<Haber>();
		// The adapter starts with newsList, but showNews hands it the current list each time
		// because a new search replaces the list field.
		adapter = new HaberListAdapter(this, R.layout.list_item_image_description, newsList);

		initView();
	}

	private void initView()
	{
		editText = (EditText) findViewById(R.id.search);

		editText.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only key-down runs the search, so one press does not search twice; both Enter
				// and the D-pad center key trigger it.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_DPAD_CENTER:
						searchNews(v);
						return true;
					case KeyEvent.KEYCODE_ENTER:
						searchNews(v);
						return true;
					default:
						break;
					}
				}
				// Other keys return false so the EditText still handles typing.
				return false;
			}
		});

		lview = (ListView) findViewById(R.id.list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		// The footer is added before setAdapter, as older ListView versions require.
		lview.addFooterView(footerView);
		lview.setFooterDividersEnabled(false);
		lview.setAdapter(adapter);
		lview.setOnItemClickListener(this);

		lview.setOnScrollListener(this);

		// Hidden until a search returns results.
		showFooterView(false);
	}
	private void getContentsFromParse() {
		// New queries are built on each call, so they use the page and search text current at that
		// moment.
		createQuery();
		contentQuery.findInBackground(new FindCallback() {
						  public void done(List<ParseObject> results, ParseException e) {
						    if (e == null) {
						    	
								int len = results.size();
								String[] objectIdList = new String[len];
								
								for (int i = 0; i < len; i++) {
									 // Each Content row points to its post through the parent
									 // pointer, and that objectId is what WpPost is filtered by.
									 objectIdList[i] = results.get(i).getParseObject("parent").getObjectId();
								}
								postQuery.whereContainedIn("objectId", Arrays.asList(objectIdList));
								
							    
						    } else {
								CLog.e("getContentsFromParse", "haber listesi cekilirken hata olustu", e);
						    }
						    
						    // On error results is null, so control falls to the empty branch,
						    // which clears the cache, and the list for a new search, and hides
						    // the progress bar.
						    if (results != null && results.size() > 0)
						    {
						    	// page was already incremented in createQuery, so page 1 here
						    	// means a search's first page. For example, a new search sets page
						    	// to 0, createQuery skips 0 rows and leaves page at 1, and the old
						    	// results are dropped.
						    	if(page < 2){
						    		newsList = new ArrayList<Haber>();	
						    	}
						    	getNewsFromParse();
						    }
						    else
						    {
						    	// An empty page undoes the increment. Loading more at page 2
						    	// returns to 1 and keeps the results, while an empty first search
						    	// returns to 0 and clears them.
						    	page--;
						    	newsListCache = new ArrayList<Haber>();
						    	if (page < 1) {
						    		newsList = new ArrayList<Haber>();
						    	}
								runOnUiThread(returnRes);
								showTabProgressBar(false);
						    }
						  }
						});
	}
	private void getNewsFromParse() {
		postQuery.findInBackground(new FindCallback() {
						  public void done(List<ParseObject> results, ParseException e) {
						    newsListCache = new ArrayList<Haber>();
						    if (e == null) {
						    	
								// Each post becomes a Haber with its objectId, image URL and
								// title.
								for (ParseObject result : results) {
									Haber haber = new Haber();
									haber.setId(result.getObjectId());
									haber.setImgUrl(result.getString("imgUrl"));
									haber.setPageTitle(result.getString("title"));
									newsListCache.add(haber);
								}								
							    
						    } else {
								CLog.e("getNewsFromParse", "haber listesi cekilirken hata olustu", e);
						    }
						    						    
					    	// Runs even on error, with an empty cache, so the progress bar is
					    	// hidden and the footer is updated.
					    	runOnUiThread(returnRes);
							showTabProgressBar(false);
						  }
						});
	}
	private void createQuery(){
		postQuery = new ParseQuery("WpPost");
		
		ParseQuery content = new ParseQuery("Content");
		// The "i" option makes the match case-insensitive, and searchText is used as a regular
		// expression pattern.
		content.whereMatches("content", searchText, "i");
		
		ParseQuery title = new ParseQuery("Content");
		title.whereMatches("title", searchText, "i");
		
		List<ParseQuery> queries = new ArrayList<ParseQuery>();
		queries.add(content);
		queries.add(title);
		
		// The OR query returns Content rows whose body or title matches, newest first, limited to
		// one page.
		contentQuery = ParseQuery.or(queries);
		contentQuery.orderByDescending("createdAt");
		// With itemsPerPage 10, page 0 skips 0 rows and page 1 skips 10.
		contentQuery.setLimit(res.getInteger(R.integer.itemsPerPage));
		// Each query moves the page on; an empty page moves it back.
		contentQuery.setSkip(page++ * res.getInteger(R.integer.itemsPerPage));
	}
	
	private Runnable loadMoreListItems = new Runnable()
	{
		@Override
		public void run()
		{
			// Set before fetching so onScroll cannot show the footer while this page loads.
			loadingMore = true;
			newsListCache = new ArrayList<Haber>();
			// The background thread does no work itself; the message moves the query start onto
			// the handler's thread.
			mHandler.sendEmptyMessage(0);
		}
	};

	// UI elemanlarını güncellemek için TaskThread'e handler assign ediyoruz.
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			getContentsFromParse();
		}
	};

	// ve haberleri thread çalıştıktan sonra çağırıyoruz.
	private Runnable returnRes = new Runnable()
	{
		@Override
		public void run()
		{
			// Appends rather than replaces, so load-more pages extend the list; newsList was
			// already cleared for a new search's first page.
			if (newsListCache != null && newsListCache.size() > 0)
			{
				for (Haber news : newsListCache)
				{
					newsList.add(news);
				}
			}
			showNews();
			if (isFirstOpenApp)
			{
				isFirstOpenApp = false;

				// Reveals the footer once, after the first results; after that onScroll controls
				// it.
				showFooterView(true);
			}
			showFooterProgress(false);
			// A full page means more rows may exist, so loading is allowed again. A short page,
			// for example 4 of 10, hides the footer and leaves loadingMore true, which ends paging
			// for this search.
			if (newsListCache != null && newsListCache.size() >= res.getInteger(R.integer.itemsPerPage))
			{
				loadingMore = false;
			}
			else
			{
				try
				{
					showFooterView(false);

				}
				catch (Exception e)
				{
				}
			}
		}
	};

	private void showNews()
	{
		// Passes the current newsList, since the field may point at a new list after a search.
		adapter.setItems(newsList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The footer counts in totalItemCount, so equality means the footer row is on screen.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if (lastInScreen == totalItemCount)
		{
			if (loadingMore != true)
			{
				if (!isFirstOpenApp)
				{
					showFooterView(true);
				}
			}
		}
		else
		{
			// Scrolling away from the end hides the footer again.
			showFooterView(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Only a fling marks the adapter busy; idle and touch scrolling clear it.
			adapter.setmBusy(false);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setmBusy(false);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.setmBusy(true);
			break;
		default:
			adapter.setmBusy(false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Subtracts the headers so the index matches newsList. The footer row opens nothing.
		int p = position - lview.getHeaderViewsCount();
		if (v == footerView)
		{
			return;
		}
		Intent intent = new Intent(this, HaberDetayActivity.class);
		intent.putExtra("id", newsList.get(p).getId());
		// The detail screen pages through every result, starting at the tapped one.
		ArrayList<String> idList = new ArrayList<String>();
		for (Haber haber : newsList) {
			idList.add(haber.getId());
		}
		intent.putStringArrayListExtra("idList", idList);
		intent.putExtra("position", p);
		startActivity(intent);
	}

	/**
	 * Loads the next page: page is not reset, so createQuery skips the rows already shown.
	 */
	public void yukle(View v)
	{
		showFooterProgress(true);
		Thread thread = new Thread(null, loadMoreListItems);
		thread.start();
	}

	public void searchNews(View view)
	{
		showFooterView(false);
		searchText = editText.getText().toString();
		// Empty text is ignored, leaving the current results with the footer hidden.
		if (searchText.length() >= 1)
		{
			if(contentQuery != null)
			{
				// Stops both stages of any earlier search before this one starts.
				contentQuery.cancel();				
			}
			if(postQuery != null)
			{
				postQuery.cancel();				
			}
			showTabProgressBar(true);
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// Resets paging so the first page is requested and newsList is replaced when results
			// arrive.
			page = 0;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}
	}

	public void showTabProgressBar(boolean show)
	{
		findViewById(R.id.progressBar).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	private void showFooterProgress(boolean showProgress)
	{
		findViewById(R.id.listfooterprogress).setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.yukle).setVisibility(!showProgress ? View.VISIBLE : View.INVISIBLE);
	}

	private void showFooterView(boolean show)
	{
		// GONE removes the footer's space, unlike the INVISIBLE used for the progress views.
		findViewById(R.id.listfooter).setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
