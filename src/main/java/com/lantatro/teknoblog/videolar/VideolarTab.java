/*
 * Hosts the video list inside a tab group, starting VideolarActivity as its child under the name
 * "VideolarActivity" when created.
 */
package com.lantatro.teknoblog.videolar;

import android.content.Intent;
import android.os.Bundle;

import com.lantatro.teknoblog.TabGroupActivity;

public class VideolarTab extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("VideolarActivity", new Intent(this,
				VideolarActivity.class));
	}
}
