package com.lantatro.teknoblog.haberler;

import android.content.Intent;
import android.os.Bundle;

import com.lantatro.teknoblog.TabGroupActivity;

/**
 * Tab host whose first child screen is the news list.
 */
public class HaberlerTab extends TabGroupActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Start the root activity within the group */
		startChildActivity("HaberlerActivity", new Intent(this, HaberlerActivity.class));
	}
}
