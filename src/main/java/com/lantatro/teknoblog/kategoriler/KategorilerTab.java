/*
 * Hosts the categories tab: on creation it opens KategorilerActivity as its first child under the
 * id "KategorilerActivity".
 */
package com.lantatro.teknoblog.kategoriler;

import android.content.Intent;
import android.os.Bundle;

import com.lantatro.teknoblog.TabGroupActivity;

public class KategorilerTab extends TabGroupActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startChildActivity("KategorilerActivity", new Intent(this, KategorilerActivity.class));
	}

}
