/*
 * Shows a three-row menu screen (about, settings, contact) inside a tab group, together with a
 * banner ad and an interstitial ad. onCreate builds the adapter with no rows and then fills it
 * from setList. onItemClick maps the tapped row's Kategori id back to the HAKKIMIZDA, AYARLAR and
 * ILETISIM constants. About starts as a normal activity, settings is pushed into the parent
 * TabGroupActivity's child stack, and contact opens an email chooser. The toast built in onCreate
 * is reused to report when no app can send the email.
 */
package com.lantatro.teknoblog.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.TabGroupActivity;
import com.lantatro.teknoblog.info.ayarlar.AyarlarActivity;
import com.lantatro.teknoblog.kategoriler.KategoriListAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends BaseActivity implements OnItemClickListener{

	private KategoriListAdapter m_adapter;
	private List<Kategori> list;
	private ListView lview;
	/**
	 * Row ids that setList stores in each Kategori and onItemClick switches on, so the three
	 * values must stay distinct.
	 */
	private static final int HAKKIMIZDA = 1;
	private static final int AYARLAR = 2;
	private static final int ILETISIM = 3;
	private GoogleAnalyticsTracker tracker;
	private TabGroupActivity parentActivity;
	private Toast toast;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ayarlar_kategoriler);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-000000-00", 30, this);
		tracker.trackPageView("/daha");

		// Built once with the parent's context and empty text; iletisim only sets its text and
		// shows it.
		toast = Toast.makeText(this.getParent(), "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// Requires this activity to run as a child of a TabGroupActivity; any other parent makes
		// this cast throw ClassCastException.
		parentActivity = (TabGroupActivity) this.getParent();

		// list is still null here; the rows arrive later through setItems and notifyDataSetChanged
		// at the end of onCreate.
		m_adapter = new KategoriListAdapter(this.getParent(), R.layout.list_item,list);
		lview = (ListView) findViewById(R.id.list);
		lview.setAdapter(m_adapter);
		lview.setOnItemClickListener(this);
		AdView adView = (AdView)this.findViewById(R.id.adView);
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

		// Shows the interstitial now if it has already loaded; otherwise the listener shows it.
		displayInterstitial();
		// Must run before setItems, because setList creates the list object that both the adapter
		// and onItemClick read.
		setList();
		m_adapter.setItems(list);
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Called from onCreate and again from the ad listener; the isLoaded check keeps it from
	 * showing an ad that has not finished loading.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			System.out.println("interstitial is called!");
		}	
	}
	
	private void setList(){
		list = new ArrayList<Kategori>();
		list.add(new Kategori(HAKKIMIZDA, getString(R.string.hakkimizda), null));
		list.add(new Kategori(AYARLAR, getString(R.string.ayarlar), null));
		list.add(new Kategori(ILETISIM, getString(R.string.iletisim), null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes list directly, which works because the adapter shows this same list
		// in the same order.
		Kategori selectedItem = list.get(position);
		switch (selectedItem.getId()) {
		case HAKKIMIZDA:
			Intent intent = new Intent(this.getParent(), HakkimizdaActivity.class);
			this.startActivity(intent);
			break;
		case AYARLAR:
			intent = new Intent(this.getParent(), AyarlarActivity.class);
			// The time suffix gives each settings child a distinct name, e.g. "ayarlarActivity"
			// followed by the millisecond clock.
			String activityName = "ayarlarActivity" + System.currentTimeMillis();
			this.parentActivity.startChildActivity(activityName, intent);
			break;
		case ILETISIM:
			iletisim();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an ACTION_SEND intent whose recipient, subject and body come from string resources,
	 * and wraps it in a chooser. If no activity can take it, the shared toast shows an error
	 * message instead.
	 */
	private void iletisim() {
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("application/octet-stream");

		i.putExtra(Intent.EXTRA_EMAIL, new String[] {
				getString(R.string.iletisim_mail) });

		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.iletisim_konu));
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.iletisim_text));
		try {
			startActivity(Intent.createChooser(i,
					getString(R.string.iletisim_mail_gonder)));

		} catch (ActivityNotFoundException e) {
			toast.setText(R.string.iletisim_mail_hatasi);
			toast.show();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the first item of R.menu.menu on this screen, so it depends on the item order in
		// that menu.
		menu.getItem(0).setVisible(false);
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
		default:
			// Items other than search go to the superclass, and its return value is passed back.
			response = super.onOptionsItemSelected(item);

		}
		return response;
	}	
	
 }
