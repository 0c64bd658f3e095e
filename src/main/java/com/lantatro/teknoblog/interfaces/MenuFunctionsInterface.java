/*
 * Mirrors the Android activity options menu callbacks for prepare, create and item selection, each
 * returning a boolean.
 */
package com.lantatro.teknoblog.interfaces;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuFunctionsInterface
{
	public boolean onPrepareOptionsMenu(Menu menu);
	public boolean onCreateOptionsMenu(Menu menu);
	public boolean onOptionsItemSelected(MenuItem item);
	
}
