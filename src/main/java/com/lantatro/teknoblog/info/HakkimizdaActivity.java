/*
 * About screen: it shows the about layout and puts the version line into its first text view
 * through ViewHelper.
 */
package com.lantatro.teknoblog.info;

import android.os.Bundle;
import android.widget.TextView;

import com.lantatro.models.ViewHelper;
import com.lantatro.teknoblog.BaseActivity;
import com.lantatro.teknoblog.R;

/**
 * About screen with the version line.
 */
public class HakkimizdaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		new ViewHelper(this).setStringToTextView((TextView) findViewById(R.id.textView1), R.string.version_name,
				getString(R.string.version_title));
	}
}
