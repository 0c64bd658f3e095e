/*
 * Shows a swipeable pager of images whose urls arrive in the "photos" extra as a JSON array.
 * onCreate parses the array into photos, and the adapter then builds one GalleryFragment per url
 * as the pager asks for it.
 */
package com.lantatro.teknoblog.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lantatro.helper.CLog;
import com.lantatro.teknoblog.BaseFragmentActivity;
import com.lantatro.teknoblog.R;
import com.viewpagerindicator.gallery.GalleryFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pages through the images of the "photos" extra, a JSON array of image urls.
 */
public class GalleryActivity extends BaseFragmentActivity {

	private List<String> photos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galeri_list);
		try {
			JSONArray array = new JSONArray(getIntent().getStringExtra("photos"));
			for (int i = 0; i < array.length(); i++) {
				photos.add(array.getString(i));
			}
		} catch (JSONException e) {
			CLog.e("GalleryActivity", "galeri resimleri okunamadi", e);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// photos is filled before the adapter is set and is not changed afterwards, so
				// every position below getCount() indexes a url.
				return GalleryFragment.newInstance(photos.get(position));
			}

			@Override
			public int getCount() {
				return photos.size();
			}
		});
	}
}
