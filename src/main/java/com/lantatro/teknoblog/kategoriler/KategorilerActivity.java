/*
 * Lists the news categories stored in the Parse Category class and opens the news list for a
 * tapped one. Each onResume runs getCategoriesFromParse, whose callback builds a fresh list of the
 * categories the user has enabled, sorts it by title and hands it to the adapter. A tap passes the
 * category's objectId and title to HaberlerActivity through the parent TabGroupActivity. The
 * menu's refresh item cancels the running query and fetches again, and onCreate also loads a
 * banner ad and an interstitial.
 */
package com.lantatro.teknoblog.kategoriler;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lantatro.helper.CLog;
import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.ParseApplication;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.TabGroupActivity;
import com.lantatro.teknoblog.haberler.HaberlerActivity;
import com.lantatro.teknoblog.interfaces.MenuInterace;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQuery.CachePolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class KategorilerActivity extends BaseActivity implements OnItemClickListener, MenuInterace
{
	/**
	 * The latest category query, kept so refreshByMenu can cancel it.
	 */
	private ParseQuery query;
	private TabGroupActivity parentActivity;
	private Menu menuHandler;
	private ListView lview;
	/**
	 * Filled only in the query callback; onItemClick reads rows by position from this list, which
	 * is the same list the adapter shows.
	 */
	private List<Kategori> list;
	private KategoriListAdapter m_adapter;
	private GoogleAnalyticsTracker tracker;
	private InterstitialAd interstitial;
	
	/**
	 * When called before loading has finished it does nothing, and the onAdLoaded listener shows
	 * the ad once it arrives.
	 */
	public void displayInterstitial() {
	    // If Ads are loaded, show Interstitial else show nothing.
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	        System.out.println("interstitial is called!");
	    }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching here rather than in onCreate rebuilds the list from the current preferences
		// each time the screen comes back.
		getCategoriesFromParse();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ayarlar_kategoriler);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", 30, this);
		tracker.trackPageView("/kategoriler");
		// The cast requires this activity to run inside a TabGroupActivity; onItemClick uses it to
		// start the next screen.
		parentActivity = (TabGroupActivity) getParent();
		// list is still null here, so the adapter shows zero rows until the query callback calls
		// setItems.
		m_adapter = new KategoriListAdapter(getParent(), R.layout.list_item, list);
		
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
	    
		lview = (ListView) findViewById(R.id.list);
		lview.setAdapter(m_adapter);
		lview.setOnItemClickListener(this);
	}

	/**
	 * A saved preference under the category's objectId wins; without one, a category is shown only
	 * when its title is in ParseApplication.specialCategoryList.
	 */
	public boolean getFromShareSettings(String objectId, String title)
	{
		return sharepref.getBoolean(objectId, ParseApplication.specialCategoryList.contains(title));
	}

	private void getCategoriesFromParse() {
	query = new ParseQuery("Category");
	query.orderByDescending("createdAt");
	// With CACHE_THEN_NETWORK the callback can run twice, first with cached rows and then with
	// network rows; each run builds a new list, so the second replaces the first.
	query.setCachePolicy(CachePolicy.CACHE_THEN_NETWORK);
	query.setMaxCacheAge(TimeUnit.SECONDS.toMillis(MINCACHE)); //One day 
	query.findInBackground(new FindCallback() {
	  public void done(List<ParseObject> scoreList, ParseException e) {
		// A new list is made on every run, also on error, so a failed query leaves the screen
		// empty rather than showing old rows.
		list = new ArrayList<Kategori>();
	    if (e == null) {			
	    	for (ParseObject parseObject : scoreList) {
	    		if(getFromShareSettings(parseObject.getObjectId(), parseObject.getString("title"))){
	    			Kategori kategori = new Kategori(parseObject.getInt("categoryId"), parseObject.getString("title"), parseObject.getObjectId()); 
				    list.add(kategori);
	    		}
			}
 
	    	// String.compareTo is case-sensitive, so "Zeka" sorts before "apple"; this sort
	    	// replaces the server's createdAt order.
	    	Collections.sort(list, new Comparator<Kategori>() {
		    	   @Override
		    	   public int compare(Kategori lhs, Kategori rhs) {
		    	     return  lhs.getTitle().compareTo(rhs.getTitle());
		    	   }

		    	});
	    } else {
			CLog.e("getCategoriesFromParse", "Kategori listesi cekilirken hata olustu", e);
	    }
	    // The adapter and the list field point at the same new list, keeping click positions in
	    // step with the rows.
	    m_adapter.setItems(list);
	    m_adapter.notifyDataSetChanged();
	  }
	});
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Intent intent;
		Bundle bundle = new Bundle();
		// position indexes list directly because onCreate adds no header or footer views to this
		// list.
		bundle.putString("objectId", list.get(position).getObjectId());
		bundle.putString("title", list.get(position).getTitle());
		bundle.putBoolean("isCategory", true);
		intent = new Intent(getParent(), HaberlerActivity.class);
		intent.putExtras(bundle);
		// The timestamp makes the child id different on each tap.
		parentActivity.startChildActivity("HaberlerActivity" + System.currentTimeMillis(), intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Leaves the menu unchanged and keeps it shown.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case R.id.search:
			search();
			break;
		case R.id.refresh:
			refreshByMenu();
			break;
		default:
			// Other items go to the base class, whose return value is passed through.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void refreshByMenu()
	{
		try
		{
			// Stops the running fetch before starting a new one; any exception from cancel is only
			// printed, so the refresh still runs.
			query.cancel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		getCategoriesFromParse();
	}

}
