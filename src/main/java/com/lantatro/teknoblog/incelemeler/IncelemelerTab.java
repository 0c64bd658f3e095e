/*
 * Hosts the reviews tab by starting HaberlerActivity as its first child, with the reviews title
 * string and isCategory set to true in the extras. The child is registered under a name ending in
 * the current millisecond clock, so each creation gets a distinct name.
 */
package com.lantatro.teknoblog.incelemeler;

import android.content.Intent;
import android.os.Bundle;

import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.TabGroupActivity;
import com.lantatro.teknoblog.haberler.HaberlerActivity;

public class IncelemelerTab extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = new Bundle();
		params.putString("title", getString(R.string.incelemeler));
		params.putBoolean("isCategory", true);
		// Incelemeler sekmesinde acilacak activity burasi
		Intent intent = new Intent(this.getParent(), HaberlerActivity.class);
		intent.putExtras(params);
		String activityName = "HaberlerActivity" + System.currentTimeMillis();
		this.startChildActivity(activityName, intent);
	}

}
