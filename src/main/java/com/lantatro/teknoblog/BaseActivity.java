/*
 * Base for the app's screens shown inside a tab group. It opens the shared settings file, leaves
 * the options menu empty but enabled, and routes search and the progress bar through the hosting
 * parent activity.
 */
package com.lantatro.teknoblog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lantatro.teknoblog.interfaces.BaseMenuInterace;
import com.lantatro.teknoblog.interfaces.MenuFunctionsInterface;
import com.lantatro.teknoblog.interfaces.TopBarFunctionsInterface;
import com.lantatro.teknoblog.search.SearchActivity;

public class BaseActivity extends Activity implements MenuFunctionsInterface, BaseMenuInterace, TopBarFunctionsInterface, GlobalValue {
	
	protected SharedPreferences sharepref;
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// sharepref is set before super.onCreate, so subclasses can read it as soon as their call
		// to super returns.
		sharepref = getSharedPreferences(CRENNOREADERSHARESETTINGS, MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}
	
	public void showTabProgressBar(boolean showProgress){
		// The parent must be a TabGroupActivity, since this cast sits outside the try; a null
		// parent or an error inside showProgressBar is swallowed.
		TabGroupActivity tabGroup = (TabGroupActivity)getParent();
		try{
			tabGroup.showProgressBar(showProgress);
		} catch (Exception ex){
		}
	}
	
	@Override
	public void search() {
		// The search screen is started as an ordinary activity from this child, not pushed onto
		// the tab stack with TabGroupActivity.startChildActivity.
		Intent i = new Intent(getParent(), SearchActivity.class);
		startActivity(i);
	}
}
