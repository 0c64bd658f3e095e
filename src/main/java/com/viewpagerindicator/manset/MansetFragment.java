/*
 * Builds one page of a headline pager that shows a headline's title and image. The data comes from
 * the shared static list HaberlerActivity.mansetList at the page's position, or from an image url
 * and title passed to a factory. These fields go into the saved-state bundle and are read back in
 * onCreateView, so a recreated page shows the same headline. Tapping the page opens
 * HaberDetayActivity with the headline ids.
 */
package com.viewpagerindicator.manset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantatro.helper.ImageDownloadHelper;
import com.lantatro.object.Haber;
import com.lantatro.teknoblog.R;
import com.lantatro.teknoblog.haberler.HaberDetayActivity;
import com.lantatro.teknoblog.haberler.HaberlerActivity;

import java.util.ArrayList;

/**
 * Fragment that shows one headline (image and title) inside the headline pager.
 */
public final class MansetFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys for the three fields; onCreateView reads each one back only when its key is
     * present.
     */
    private static final String KEY_IMGURL = "TestFragment:ImgUrl";
    private static final String KEY_PAGETITLE = "TestFragment:PageTitle";
    private static final String KEY_POSITION = "TestFragment:Position";

    private String imgUrl;
    private String pageTitle;
    private int position;

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMGURL, imgUrl);
        outState.putString(KEY_PAGETITLE, pageTitle);
        outState.putInt(KEY_POSITION, position);
    }

    /**
     * @return A new instance of MansetFragment for the given position in the
     *         headline list.
     */
    public static Fragment newInstance(int pos) {
        MansetFragment fragment = new MansetFragment();
        // Only the position is set, so imgUrl and pageTitle stay null and the content comes from
        // the shared list at this index.
        fragment.position = pos;
        return fragment;
    }

    public static MansetFragment newInstance(String imgUrl, String pageNum, String title) {
        MansetFragment fragment = new MansetFragment();
        fragment.imgUrl = imgUrl;
        fragment.pageTitle = title;
        return fragment;
    }
    

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing key leaves that field as it was.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_IMGURL)) {
                imgUrl = savedInstanceState.getString(KEY_IMGURL);
            }
            if (savedInstanceState.containsKey(KEY_PAGETITLE)) {
                pageTitle = savedInstanceState.getString(KEY_PAGETITLE);
            }
            if (savedInstanceState.containsKey(KEY_POSITION)) {
                position = savedInstanceState.getInt(KEY_POSITION);
            }
        }

		FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_pager_list, null);
		// A tap anywhere on the page calls onClick.
		rootView.setOnClickListener(this);
		ImageView im = (ImageView) rootView.findViewById(R.id.image);
		ProgressBar p = (ProgressBar) rootView.findViewById(R.id.progressBar);
		
		TextView title = (TextView) rootView.findViewById(R.id.page_title);
		Haber haber;
		// An out-of-range position, or any other exception from the lookup, falls back to a fresh
		// Haber.
		try {
			haber = HaberlerActivity.mansetList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			haber = new Haber();
		}
		// A page made from an image url and a title shows those.
		if (imgUrl != null || pageTitle != null) {
			haber = new Haber();
			haber.setImgUrl(imgUrl);
			haber.setPageTitle(pageTitle);
		}
		
		
		// A null title is shown as empty text.
		title.setText(haber.getPageTitle() == null ? "" : haber.getPageTitle());
		// With no image url, the progress bar is hidden and the logo is shown; otherwise the
		// helper loads the url into im and is handed the progress bar.
		if(haber.getImgUrl() == null){
			p.setVisibility(View.GONE);
			im.setVisibility(View.VISIBLE);
			im.setImageResource(R.drawable.logo);
		}else{
			ImageDownloadHelper helper = new ImageDownloadHelper(getActivity(), true);
			helper.getBitmapReplaceWithProgressBar(im, p, haber.getImgUrl());
		}

		return rootView;

    }

	@Override
	public void onClick(View v) {
		// Only a headline with an id opens the detail screen; if the id is null, a tap does
		// nothing.
		if (HaberlerActivity.mansetList.get(position).getId() != null) {
			Intent i = new Intent(getActivity(), HaberDetayActivity.class);
			// For example, position 2 in a list with ids a, b, c sends idList [a, b, c], id c and
			// position 2.
			i.putStringArrayListExtra("idList", getIdFromNewsList());
			i.putExtra("id",
					HaberlerActivity.mansetList.get(position).getId());
			i.putExtra("position", position);

			startActivity(i);
		}

	}

	private ArrayList<String> getIdFromNewsList() {
		ArrayList<String> idList = new ArrayList<String>();

		// Ids are copied in list order, nulls included, so index i of the result matches position
		// i.
		for (Haber haber : HaberlerActivity.mansetList) {
			idList.add(haber.getId());

		}

		return idList;

	}
}
