/*
 * Shows a paged news list from Parse, optionally filtered to one category, with a swipeable
 * headline pager in the list header when no category is set, and it also runs banner and
 * interstitial ads. A refresh starts the headline query and a background thread that posts the
 * news query to the main-thread handler. The shared CountDownLatch makes the query callbacks draw
 * only once both results are in. The fields postCreatedDate and page act as the paging cursor
 * between the refresh and later "load more" taps.
 */
package com.lantatro.teknoblog.haberler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lantatro.helper.CLog;
import com.lantatro.object.Haber;
import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.BaseFragmentActivity;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.interfaces.MenuInterace;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.markupartist.android.widget.PullToRefreshListView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.manset.MansetFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HaberlerActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, MenuInterace, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnPullScrollListener {

	private Resources res;
	private boolean isCategory = false;
	protected boolean loadingMore = false;
	protected List<Haber> newsListCache;
	protected List<Haber> newsList;
	public static List<Haber> mansetList;
	private HaberListAdapter adapter;
	CountDownLatch latch;
	PageIndicator mIndicator;
	ViewPager mPager;
	MansetFragmentAdapter mPreviewAdapter;
	private Bundle bundle;
	private Date postCreatedDate;
	private String title;
	private View headerView;
	private View footerView;
	protected ArrayList<Kategori> categoryList;
	private List<String> specialCategoryList;
	private InterstitialAd interstitial;
	private PullToRefreshListView lview;
	private GoogleAnalyticsTracker tracker;

	/**
	 * The interstitial is shown only once it reports loaded, so the direct call right after loadAd
	 * in onCreate shows nothing unless loading has already finished; the listener covers the later
	 * case.
	 */
	public void displayInterstitial() {
		// If interstitial ad is loaded, then display the ad.
		if (interstitial.isLoaded()) {
			interstitial.show();
			System.out.println("interstitial is called!");
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haberler);
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.startNewSession("UA-000000-00", 30, this);
		tracker.trackPageView("/HaberListesi");
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.inter_ad_unit_id));
		// shown as soon as it has loaded
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		displayInterstitial();

		specialCategoryList = Arrays.asList(getResources().getStringArray(R.array.special_category));
		res = getResources();
		latch = new CountDownLatch(2);
		bundle = getIntent().getExtras();
		// With no extras the bundle is null and the lookups throw; the catch leaves isCategory
		// false and title null, so the screen falls back to the uncategorised list.
		try {
			isCategory = bundle.getBoolean("isCategory");
			title = bundle.getString("title");
			System.out.println("Title: " + title + " is Category: " + isCategory);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Categories are fetched only for the main list, where they seed the per-category
		// preference flags.
		if (!isCategory) {
			getCategoriesFromParse();
		}
		init();
	}

	private void init() {
		adapter = new HaberListAdapter(this, R.layout.list_item_image_description, newsList);
		// On a fresh start the cache is null, so both lists start empty; otherwise newsList gets
		// its own copy of the cached items.
		if (newsListCache == null || newsListCache.size() < 1) {
			newsList = new ArrayList<Haber>();
			newsListCache = new ArrayList<Haber>();
		} else {
			newsList = new ArrayList<Haber>();
			for (Haber h : newsListCache) {
				newsList.add(h);
			}
		}
		initView();
		lview.header.performClick();
	}

	private void initView() {
		lview = (PullToRefreshListView) findViewById(R.id.list);
		headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.manset, null, false);
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
		// The headline pager is only a header of the uncategorised list, so showManset later finds
		// its views only in that case.
		if (!isCategory) {
			lview.addHeaderView(headerView);
			lview.setHeaderDividersEnabled(false);
			showCategoryTitle(false);
		} else {
			if (!title.equalsIgnoreCase(getString(R.string.incelemeler))) {
				showCategoryTitle(true);
				((TextView) findViewById(R.id.categori_title)).setText(title);
			}
		}
		lview.addFooterView(footerView);
		lview.setFooterDividersEnabled(false);
		lview.setAdapter(adapter);
		lview.setOnItemClickListener(this);
		lview.setOnRefreshListener(this);
		lview.setOnPullScrollListener(this);
		showFooterView(true);
		showFooterProgress(true);
		// The first load is started by init's tap on the header, which runs onRefresh.
		latch = new CountDownLatch(2);
	}

	private void showCategoryTitle(boolean show) {
		findViewById(R.id.categori_title).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The headline query counts down the latch whether it succeeds or fails, so a network error
	 * still lets the news list appear with a placeholder headline.
	 */
	private void getMansetFromParse() {
		ParseQuery queryManset = new ParseQuery("WpPost");
		// NETWORK_ELSE_CACHE tries the network first and uses the cached result only when that
		// fails.
		queryManset.setMaxCacheAge(TimeUnit.SECONDS.toMillis(1));
		queryManset.setLimit(res.getInteger(R.integer.mansetNewsItemsPerPage));
		queryManset.orderByDescending("createdAt");
		queryManset.whereEqualTo("isManset", true);
		queryManset.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

		queryManset.findInBackground(new FindCallback() {

			public void done(List<ParseObject> scoreList, ParseException e) {
				mansetList = new ArrayList<Haber>();
				if (e == null) {
					if (scoreList.size() > 0) {
						for (final ParseObject parseObject : scoreList) {
							final Haber haber = new Haber();
							haber.setId(parseObject.getObjectId());
							haber.setImgUrl(parseObject.getString("mansetUrl"));
							haber.setPageTitle(parseObject.getString("title"));
							mansetList.add(haber);
						}
					}
				} else {
					CLog.e("getMansetFromParse", "manset haber listesi cekilirken hata olustu", e);
				}
				latch.countDown();
				showNews();
			}
		});
	}

	/**
	 * Runs on the main thread through mHandler. It fetches the next page of posts dated before
	 * postCreatedDate, so each call continues where the previous page ended.
	 */
	private void getNewsFromParse() {
		ParseQuery queryNews = new ParseQuery("WpPost");
		queryNews.whereLessThan("date", postCreatedDate);
		queryNews.orderByDescending("createdAt");
		queryNews.setLimit(res.getInteger(R.integer.itemsPerPage));
		if (isCategory) {
			// The category "İnceleme" is queried as the stored category "Aksesuar"; any other
			// title is used as the category name directly.
			if (title.equalsIgnoreCase("İnceleme")) {
				queryNews.whereEqualTo("category", "Aksesuar");
			} else {
				queryNews.whereEqualTo("category", title);
			}
		}
		// The page number goes up before the result arrives. After a refresh, which sets it to 0,
		// the first call makes it 1, which the callback treats as the first page.
		page = page + 1;
		queryNews.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		queryNews.setMaxCacheAge(TimeUnit.SECONDS.toMillis(MINCACHE));
		queryNews.findInBackground(new FindCallback() {

			public void done(List<ParseObject> scoreList, ParseException e) {
				newsListCache = new ArrayList<Haber>();
				if (e == null) {
					for (final ParseObject parseObject : scoreList) {
						Haber haber = new Haber();
						haber.setId(parseObject.getObjectId());
						haber.setImgUrl(parseObject.getString("imgUrl"));
						haber.setPageTitle(parseObject.getString("title"));
						haber.setDate(parseObject.getDate("date"));
						// This keeps the cursor at the oldest date seen. Starting from now, items
						// dated 10:00, 9:30 and 9:00 leave it at 9:00, so the next page asks for
						// posts before 9:00.
						if (postCreatedDate.compareTo(haber.getDate()) > 0) {
							postCreatedDate = haber.getDate();
						}
						newsListCache.add(haber);
					}
				} else {
					CLog.e("getNewsFromParse", "haber listesi cekilirken hata olustu", e);
				}
				latch.countDown();
				if (newsListCache.size() > 0) {
					// Only the first page after a refresh replaces the displayed list; later pages
					// are appended by returnRes.
					if (page < 2) {
						// ilk kez veriler geldiği zaman listeyi temizle
						newsList = new ArrayList<Haber>();

					}
					runOnUiThread(returnRes);
				} else {
					// An empty first page still has to end the pull-to-refresh spinner and draw
					// the headlines.
					if (newsListCache.size() < 1 && page < 2) {
						lview.onRefreshComplete();
						// draws the headlines if their query came back first
						showNews();
					}
					showFooterView(false);
					// Undoing the increment means the next try asks again for the same page
					// number.
					page = page - 1;
				}
			}
		});
	}

	private void getCategoriesFromParse() {
		ParseQuery query = new ParseQuery("Category");
		query.orderByDescending("createdAt");
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

		query.findInBackground(new FindCallback() {
			public void done(List<ParseObject> scoreList, ParseException e) {
				categoryList = new ArrayList<Kategori>();
				if (e == null) {
					for (ParseObject parseObject : scoreList) {
						// The two categories named by these string resources are left out of the
						// list and get no preference entry.
						if (!parseObject.getString("title").equalsIgnoreCase(getString(R.string.cat_incelemeler))
								&& !parseObject.getString("title").equalsIgnoreCase(getString(R.string.cat_mansetler))) {
							Kategori kategori = new Kategori(parseObject.getInt("categoryId"), parseObject.getString("title"),
									parseObject.getObjectId());
							categoryList.add(kategori);

							// Writes back the stored flag, or the default from
							// getFromShareSettings on first sight, so every listed category has a
							// stored key afterwards.
							saveToShare(kategori.getObjectId() + "",
									getFromShareSettings(kategori.getObjectId() + "", parseObject.getString("title")));
						}

					}
				} else {
					CLog.e("getCategoriesFromParse", "Kategori listesi cekilirken hata olustu", e);
				}
				// Sorting happens even after an error, so categoryList is then an empty but
				// non-null list.
				Collections.sort(categoryList, new Comparator<Kategori>() {

					@Override
					public int compare(Kategori kategori1, Kategori kategori2) {
						return kategori1.getTitle().compareTo(kategori2.getTitle());
					}
				});
			}
		});
	}

	public boolean saveToShare(String key, boolean value) {
		SharedPreferences.Editor prefsEditor = sharepref.edit();
		prefsEditor.putBoolean(key, value);
		return prefsEditor.commit();

	}

	/**
	 * When no value is stored, a category defaults to on only if its title appears in the
	 * special_category array.
	 */
	public boolean getFromShareSettings(String categoryId, String categoryTitle) {
		return sharepref.getBoolean(categoryId, (specialCategoryList.contains(categoryTitle)));
	}

	/**
	 * Runs on the UI thread after a non-empty news page arrives. It appends the page, redraws once
	 * the latch allows it and decides whether the footer may offer more.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			if (newsListCache != null && newsListCache.size() > 0) {
				for (Haber haber : newsListCache) {
					newsList.add(haber);
				}
			}
			showNews();

			if (lview.isFirstOpenApp) {
				lview.isFirstOpenApp = false;
				showFooterView(true);
			}
			showFooterProgress(false);
			// A full page means more posts may exist, so loadingMore is cleared and onScroll can
			// show the footer again; with itemsPerPage 20, a 20-item result reopens it and a
			// 12-item result hides it for good.
			if ((newsListCache != null) && (newsListCache.size() == res.getInteger(R.integer.itemsPerPage))) {
				loadingMore = false;
			} else {
				try {
					showFooterView(false);
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * Draws only once the latch reaches zero. On the main list the headline and news callbacks
	 * each count down once from 2, and whichever finishes second draws both.
	 */
	private void showNews() {
		if (latch.getCount() <= 0) {
			showManset();
			showNewsList();
			// Only a first page ends the pull-to-refresh animation; pages loaded from the footer
			// leave it alone.
			if (page < 2) {
				lview.onRefreshComplete();
			}
		}
	}

	protected void showNewsList() {
		adapter.setItems(newsList);
		adapter.notifyDataSetChanged();
	}

	private void showManset() {
		if (!isCategory) {
			// An empty or missing headline list is replaced by one blank item so the pager still
			// has a page to show.
			if (mansetList == null || mansetList.size() < 1) {
				mansetList = new ArrayList<Haber>();
				final Haber haber = new Haber();
				haber.setId(null);
				haber.setImgUrl(null);
				haber.setPageTitle(null);
				mansetList.add(haber);
			}
			// A new pager adapter is built on every draw, and its count is set from the static
			// mansetList.
			mPreviewAdapter = new MansetFragmentAdapter(getSupportFragmentManager());

			mPager = (ViewPager) headerView.findViewById(R.id.pager);
			mPager.setAdapter(mPreviewAdapter);

			mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);

			CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);

			mIndicator = indicator;
			indicator.setViewPager(mPager);

			final float density = res.getDisplayMetrics().density;
			// The dot radius is 3 density-independent pixels, so on a density of 2.0 the dots get
			// a 6-pixel radius.
			indicator.setRadius(3.0f * density);
			indicator.setPageColor(0xFFcccccc);
			indicator.setFillColor(0xFF000000);

			mPager.setCurrentItem(0);
			mPreviewAdapter.setCount(mansetList.size());
			mIndicator.notifyDataSetChanged();
			mPreviewAdapter.notifyDataSetChanged();

			mPager.setOnPageChangeListener(this);
		}
	}

	/**
	 * Counts the news pages loaded since the last refresh; it is reset in onRefresh and raised in
	 * getNewsFromParse.
	 */
	private int page = 0;

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The footer shows only when the last row is on screen and no load is running, for example
		// rows 10 to 19 of 20 visible gives 20 == 20.
		final int lastInScreen = firstVisibleItem + visibleItemCount;
		if ((lastInScreen == totalItemCount) && !(loadingMore)) {
			showFooterView(true);
		} else {
			showFooterView(false);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is marked busy only during a fling, so it can do less work while rows fly
		// past.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setmBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setmBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.setmBusy(true);
			break;
		default:
			adapter.setmBusy(false);
			break;
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		mIndicator.onPageSelected(position);
		CLog.i("onPageSelected", position + "");
	}

	public void onPageScrollStateChanged(int state) {
		mIndicator.onPageScrollStateChanged(state);
	}

	/**
	 * Sets loadingMore and clears the cache off the main thread, then hands the query to mHandler.
	 */
	private Runnable loadMoreListItems = new Runnable() {

		@Override
		public void run() {
			loadingMore = true;
			// The cache is emptied so that a failed query leaves nothing from an earlier page to
			// append.
			newsListCache = new ArrayList<Haber>();
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created while the activity is built on the main thread, so it hands the query back to that
	 * thread's looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getNewsFromParse();
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are subtracted so the position indexes newsList; the headline pager and the
		// pull header give negative positions and are ignored.
		position = position - lview.getHeaderViewsCount();
		if (position < 0 || view == footerView) {
			return;
		} else {
			// getParent() is the hosting group activity when this screen runs as its child, and
			// the detail screen gets the whole id list plus the index of the tapped item.
			final Intent intent = new Intent(getParent(), HaberDetayActivity.class);
			intent.putExtra("id", newsList.get(position).getId());
			intent.putStringArrayListExtra("idList", getIdFromNewsList());
			intent.putExtra("position", position);

			startActivity(intent);
		}
	}

	private ArrayList<String> getIdFromNewsList() {
		ArrayList<String> ids = new ArrayList<String>();
		for (Haber h : newsList) {
			ids.add(h.getId());
		}
		return ids;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean devam = true;
		switch (item.getItemId()) {
		case R.id.search:
			search();
			break;
		case R.id.refresh:
			refreshByMenu();
			break;

		default:
			devam = super.onOptionsItemSelected(item);
			break;
		}
		return devam;
	}

	@Override
	public void refreshByMenu() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// On first open, the latch set in initView is used as it is. Afterwards a refresh is
		// ignored while an earlier load still holds the latch, and is otherwise given a new latch
		// of 2.
		if (!lview.isFirstOpenApp) {
			if (latch.getCount() > 0) {
				return;
			}
			latch = new CountDownLatch(2);
		}
		if (!isCategory) {
			getMansetFromParse();
		} else {
			// With no headline query, the latch is counted down here so the news callback alone
			// brings it to zero.
			latch.countDown();
		}
		page = 0;
		// Resetting the cursor to now makes the next query start from the newest posts.
		postCreatedDate = new Date();
		showFooterView(true);
		showFooterProgress(true);
		Thread thread = new Thread(null, loadMoreListItems);
		thread.start();
	}

	/**
	 * Loads the next page from the footer button. A latch of 1 lets the single news callback draw
	 * without waiting for headlines, and page and postCreatedDate keep their values so the query
	 * continues after the last page.
	 */
	public void yukle(View v) {
		latch = new CountDownLatch(1);
		showFooterProgress(true);
		Thread thread = new Thread(null, loadMoreListItems);
		thread.start();
	}

	/**
	 * The progress spinner and the load button replace each other in the footer.
	 */
	private void showFooterProgress(boolean show) {
		findViewById(R.id.listfooterprogress).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.yukle).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
	}

	private void showFooterView(boolean show) {
		findViewById(R.id.listfooter).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Pull-list scroll events go through the plain scroll handlers so the footer and busy logic
	 * behave the same.
	 */
	@Override
	public void onPullScrollStateChanged(AbsListView view, int scrollState) {
		onScrollStateChanged(view, scrollState);

	}

	@Override
	public void onPullScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

}
