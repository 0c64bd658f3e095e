/*
 * Shows one gallery image in a fragment. newInstance stores the image URL in the argument bundle,
 * and onCreateView reads it back and inflates the picture layout with its info view hidden. It
 * then hands the ImageView, ProgressBar and URL to ImageDownloadHelper.
 */
package com.viewpagerindicator.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lantatro.helper.ImageDownloadHelper;
import com.lantatro.teknoblog.R;

/**
 * A fragment showing a single gallery picture.
 */
public final class GalleryFragment extends Fragment {

	/**
	 * Create a new instance of GalleryFragment, providing "img_url" as an
	 * argument.
	 */
	public static GalleryFragment newInstance(String imgUrl) {
		GalleryFragment f = new GalleryFragment();

		// The URL is kept in the arguments bundle rather than a field because Android restores
		// arguments when it recreates a fragment through the no-argument constructor.
		Bundle args = new Bundle();
		args.putString("img_url", imgUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		String imgUrl = args.getString("img_url");
		// Inflated with a null parent, so the XML root's layout parameters are not resolved
		// against container.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.gallery_picture_framelayout, null);
		
		view.findViewById(R.id.info).setVisibility(View.GONE);
		ImageView imageview = (ImageView) view.findViewById(R.id.image);
		
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ImageDownloadHelper idh = new ImageDownloadHelper(getActivity(), true);
		idh.getBitmapReplaceWithProgressBar(imageview, progressBar, imgUrl);
		return view;
	}
}
