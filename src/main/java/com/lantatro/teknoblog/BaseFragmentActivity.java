/*
 * Base class for screens built on support fragments. It opens the app's private shared preferences
 * on creation and answers search by starting SearchActivity.
 */
package com.lantatro.teknoblog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantatro.teknoblog.interfaces.BaseMenuInterace;
import com.lantatro.teknoblog.interfaces.MenuFunctionsInterface;
import com.lantatro.teknoblog.interfaces.TopBarFunctionsInterface;
import com.lantatro.teknoblog.search.SearchActivity;

/**
 * BaseActivity for screens that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity implements MenuFunctionsInterface, BaseMenuInterace, TopBarFunctionsInterface, GlobalValue {

	protected SharedPreferences sharepref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so sharepref is already set for any code that
		// super.onCreate runs.
		sharepref = getSharedPreferences(CRENNOREADERSHARESETTINGS, MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void search() {
		// The intent is built on getParent(), the group activity hosting this screen inside a tab.
		Intent i = new Intent(getParent(), SearchActivity.class);
		startActivity(i);
	}
}
