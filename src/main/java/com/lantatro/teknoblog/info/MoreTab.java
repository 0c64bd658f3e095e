/*
 * Hosts the "more" tab by starting InfoActivity as its first child, under the fixed name
 * "InfoActivity", when the tab group is created.
 */
package com.lantatro.teknoblog.info;

import android.content.Intent;
import android.os.Bundle;

import com.lantatro.teknoblog.TabGroupActivity;

public class MoreTab extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String activityName = "InfoActivity";
		Intent intent = new Intent(this,InfoActivity.class); // Activity içersinde gelecek icerik burada.
		startChildActivity(activityName, intent);
	}

 
}
