/*
 * Lets the user choose which news categories are enabled, with one checkbox row for each category
 * fetched from the Parse "Category" class. Each row's state is a boolean in the inherited
 * sharepref, keyed by the category's objectId. The fetch writes a starting value for each
 * category, a click flips it, and MultipleChoiceListAdapter reads it back when drawing rows. The
 * ListView's own checked positions are kept in step on each click. The screen also loads a banner
 * ad and an interstitial that is shown once it has loaded.
 */
package com.lantatro.teknoblog.info.ayarlar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lantatro.helper.CLog;
import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.ParseApplication;
import com.lantatro.teknoblog.R;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AyarlarActivity extends BaseActivity implements MenuInterace,
		OnItemClickListener {

	private MultipleChoiceListAdapter m_adapter;
	private List<Kategori> list;
	private ListView lview;
	private GoogleAnalyticsTracker tracker;
	private Toast toast;
	private InterstitialAd interstitial;
	/**
	 * Kept in a field so refreshByMenu can cancel a fetch that is still running before it starts a
	 * new one.
	 */
	private ParseQuery query;

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			System.out.println("interstitial is called!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ayarlar_kategoriler);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-000000-00", 30, this);
		tracker.trackPageView("/ayarlar");
		toast = Toast.makeText(this.getParent(), "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		lview = (ListView) findViewById(R.id.list);

		// list is null until the first fetch callback hands a list to the adapter through
		// setItems.
		m_adapter = new MultipleChoiceListAdapter(this.getParent(),
				R.layout.multiple_choice_list_item, list, sharepref);
		lview.setAdapter(m_adapter);
		lview.setItemsCanFocus(false);
		lview.setOnItemClickListener(this);
		// Multiple choice mode lets getCheckedItemPositions and setItemChecked track rows,
		// although the drawn check marks come from the preferences.
		lview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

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

		// Create ad request.
		adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		displayInterstitial();

		// Started last, after the adapter exists, because the callback writes into m_adapter.
		getCategoriesFromParse();

	}

	/**
	 * Copies the ListView's checked state into the preferences for every row; positions missing
	 * from the array are read as false.
	 */
	private void saveSettingsToShareSettings() {
		int len = lview.getCount();
		SparseBooleanArray checked = lview.getCheckedItemPositions();

		for (int i = 0; i < len; i++) {
			saveToShare(list.get(i).getObjectId() + "", checked.get(i));
		}
	}

	/**
	 * Writes synchronously with commit and returns whether the write succeeded.
	 */
	public boolean saveToShare(String key, boolean value) {
		SharedPreferences.Editor prefsEditor = sharepref.edit();
		prefsEditor.putBoolean(key, value);
		return prefsEditor.commit();
	}

	public boolean getFromShareSettings(String id) {
		return sharepref.getBoolean(id, false);
	}

	/**
	 * The default applies only when no entry is stored: true if the title is in
	 * ParseApplication.specialCategoryList, otherwise false. A stored entry always wins.
	 */
	public boolean getFromShareSettings(String id, String categoryTitle) {
		return sharepref.getBoolean(id, ParseApplication.specialCategoryList.contains(categoryTitle));
	}

	private void getCategoriesFromParse() {
		query = new ParseQuery("Category");
		query.orderByDescending("createdAt");
		// With CACHE_THEN_NETWORK the callback can run twice, first with cached results and then
		// with network results, so its body must tolerate repeated runs.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		// Cached results older than one day are not used.
		query.setMaxCacheAge(TimeUnit.SECONDS.toMillis(MINCACHE));
		query.findInBackground(new FindCallback() {

			@Override
			public void done(List<ParseObject> scoreList, ParseException e) {
				// Each run starts a fresh list, so a second callback replaces the rows instead of
				// adding to them, and an error leaves an empty list.
				list = new ArrayList<Kategori>();
				if (e == null) {
					for (ParseObject s : scoreList) {
						// Categories whose title matches the reviews or headlines string, ignoring
						// case, are left out of the settings.
						if (!s.getString("title").equalsIgnoreCase(getString(R.string.cat_incelemeler))
								&& !s.getString("title").equalsIgnoreCase(getString(R.string.cat_mansetler))) {
							Kategori kategori = new Kategori(
									s.getInt("categoryId"),
									s.getString("title"), s.getObjectId());
							list.add(kategori);

							// Writes back the stored value, or the default when none is stored, so
							// every listed category has an entry after the fetch. Example: a new
							// category whose title is in the special list and has no entry is
							// saved as true.
							saveToShare(kategori.getObjectId() + "",
									getFromShareSettings(s.getObjectId(), s.getString("title")));
						}
					}

					// Sorts by title with String.compareTo, which is case-sensitive, so "Zeka"
					// sorts before "android".
					Collections.sort(list, new Comparator<Kategori>() {
						@Override
						public int compare(Kategori i1, Kategori i2) {
							return i1.getTitle().compareTo(i2.getTitle());
						}
					});
				} else {
					CLog.e("getCategoriesFromParse",
							"Kategori listesi cekilirken hata olustu", e);
				}
				// Also runs on error, so a failed fetch clears the rows that are shown.
				m_adapter.setItems(list);
				m_adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Joins the titles of positions whose stored value is true and skips those stored as false.
	 * For checked {0:true, 2:false, 3:true} over titles A, B, C, D, it shows "Selection: A, D".
	 */
	private void showSelectedItems() {
		StringBuffer sb = new StringBuffer("Selection: ");
		SparseBooleanArray checkedItems = lview.getCheckedItemPositions();
		if (checkedItems != null) {
			boolean isFirstSelected = true;
			int checkedItemsCount = checkedItems.size();
			for (int i = 0; i < checkedItemsCount; i++) {
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);
				if (isChecked) {
					if (!isFirstSelected) {
						sb.append(", ");
					}
					sb.append(list.get(position).getTitle());
					isFirstSelected = false;
				}

			}
			Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "No selection info available",
					Toast.LENGTH_LONG).show();
		}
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
		boolean response = true;
		switch (item.getItemId()) {

		case R.id.search:
			search();
			break;
		case R.id.refresh:
			refreshByMenu();
			break;
		default:
			response = super.onOptionsItemSelected(item);
		}
		return response;
	}

	@Override
	public void refreshByMenu() {

		try {
			// Any exception from cancel is printed and ignored, so the new fetch still starts.
			query.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		getCategoriesFromParse();
	}

	private void showSelectedItemIds() {
		// Joins the ids of the checked rows in the same way; for example, ids 3 and 7 give
		// "Selection: 3, 7".
		StringBuffer sb = new StringBuffer("Selection: ");
		long[] ids = lview.getCheckItemIds();
		if (ids != null) {
			boolean isFirstSelected = true;
			int checkedIdsCount = ids.length;
			for (int i = 0; i < checkedIdsCount; i++) {
				if (!isFirstSelected) {
					sb.append(", ");
				}
				sb.append(ids[i]);
				isFirstSelected = false;
			}
			Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "No selection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unchecks every ListView row; the stored preferences are left unchanged.
	 */
	private void clearSelection() {
		int itemCount = lview.getCount();
		for (int i = 0; i < itemCount; i++) {
			lview.setItemChecked(i, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// The preference key is the category's objectId, the same key the adapter reads when it
		// draws the row.
		String sharepref_id = list.get(position).getObjectId();
		boolean b;
		// Kayitli secimin tersini kaydet
		if (getFromShareSettings(sharepref_id)) {
			b = false;
		} else {
			b = true;
		}

		// The toggled value is saved, then mirrored into the ListView. The adapter's getView reads
		// the preference itself, so the rows are redrawn.
		saveToShare(list.get(position).getObjectId() + "", b);
		lview.setItemChecked(position, b);
		m_adapter.notifyDataSetChanged();

	}

}
