package com.lantatro.teknoblog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.lantatro.helper.CBroadCast;
import com.lantatro.teknoblog.haberler.HaberlerTab;
import com.lantatro.teknoblog.incelemeler.IncelemelerTab;
import com.lantatro.teknoblog.info.MoreTab;
import com.lantatro.teknoblog.kategoriler.KategorilerTab;
import com.lantatro.teknoblog.videolar.VideolarTab;

/**
 * The start screen: five tabs, each a TabGroupActivity, with the news tab open. Tapping the open
 * tab again sends the gohome broadcast.
 */
public class TabActivity extends android.app.TabActivity implements CBroadCast {

	// root child name of the news tab; TabGroupActivity goes home only for this root
	public static final String FIRST_CHILD_ACTIVITY_NAME = "HaberlerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);
		((ParseApplication) getApplication()).initializeParse();

		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.haberler, HaberlerTab.class);
		addTab(tabHost, R.string.kategoriler, KategorilerTab.class);
		addTab(tabHost, R.string.incelemeler, IncelemelerTab.class);
		addTab(tabHost, R.string.videolar, VideolarTab.class);
		addTab(tabHost, R.string.more, MoreTab.class);
		tabHost.setCurrentTab(0);

		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			final int tab = i;
			tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getTabHost().getCurrentTab() == tab) {
						sendBroadCast();
					} else {
						getTabHost().setCurrentTab(tab);
					}
				}
			});
		}
	}

	private void addTab(TabHost tabHost, int label, Class<? extends Activity> tabClass) {
		String name = getString(label);
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(new Intent(this, tabClass)));
	}

	@Override
	public void sendBroadCast() {
		sendBroadcast(new Intent(BROADCAST_ACTION_GOHOME));
	}

	// The menu belongs to the open tab, which hands it to its current child.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return getCurrentActivity().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentActivity().onOptionsItemSelected(item);
	}
}
