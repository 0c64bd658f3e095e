/*
 * Turns a list of news items into rows showing an image, a title and a formatted date, reusing row
 * views through a holder kept in each view's tag. getView takes the item, builds or recycles the
 * row, then setValueToView fills it. While the list is flagged busy, rows drawn too far from an
 * anchor position get the logo placeholder instead of an image download. Clearing the flag redraws
 * the rows so those placeholders are replaced.
 */
package com.lantatro.teknoblog.haberler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatro.helper.ImageDownloadAdapterHelper;
import com.lantatro.object.Haber;
import com.lantatro.teknoblog.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class HaberListAdapter extends ArrayAdapter<Haber> {
	Haber al;
	private int textViewResourceId;
	private boolean mBusy;
	private DateFormat dateFormat;
	/**
	 * Minus one means no row is selected.
	 */
	private int selectedPos = -1;	
	/**
	 * Anchor row for the fast-scroll check, valid only while isPositionSet is true.
	 */
	private int position = 0;
	private boolean isPositionSet = false;
	private ImageDownloadAdapterHelper imageDownloadAdapterHelper;

	private List<Haber> items;
	public Activity activity;

	/**
	 * Row distance from the anchor, read from resources, at which busy scrolling stops loading
	 * images.
	 */
	private int limit;

	public HaberListAdapter(Activity activity, int textViewResourceId, List<Haber> items) {
		super(activity, textViewResourceId, items);
		this.activity = activity;
		this.textViewResourceId = textViewResourceId;
		limit = activity.getResources().getInteger(R.integer.fast_list_img_limit);
		imageDownloadAdapterHelper = new ImageDownloadAdapterHelper(activity
				.getApplicationContext(), this);
		setItems(items);
		dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
	}

	public void setSelectedPosition(int pos){
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition(){
		return selectedPos;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is kept in a field so setValueToView can read it without another lookup.
		al = getItems().get(position);
		View turView;
		ViewHolder holder;
		if (convertView == null) {
			turView = new RelativeLayout(getContext());
			holder = new ViewHolder();
			setUpView((RelativeLayout) turView, holder);
		} else {
			turView = convertView;
			holder = (ViewHolder) turView.getTag();	
		}
		setValueToView(position, holder);
		return turView;
	}

	private void setValueToView(int position, ViewHolder holder) {
		// While scrolling fast, rows far from the anchor position show the placeholder instead of loading images
		if (mBusy && Math.abs(this.position - position) >= limit) {
			isPositionSet = false;
			holder.resim.setImageResource(R.drawable.logo);
		} else {
			if (!isPositionSet) {
				this.position = position;
				isPositionSet = true;
			}
			if (al.getImgUrl() != null) {
				holder.resim.setTag(al.getImgUrl());
				imageDownloadAdapterHelper.displayImage(al.getImgUrl(), activity,
						holder.resim, null, true);
			} else {
				// A recycled row drops the previous item's image and any load still due for it.
				holder.resim.setTag(null);
				holder.resim.setImageResource(R.drawable.logo);
			}
		}
		holder.baslik.setText(al.getPageTitle());
		if (al.getDate() != null) {
			holder.date.setText(dateFormat.format(al.getDate()));
		} else {
			holder.date.setText("");
		}
	}
	
	private void setUpView(RelativeLayout turView, ViewHolder holder) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the row layout straight into the new RelativeLayout, so the holder's views are
		// found inside it.
		vi.inflate(textViewResourceId, turView, true);
		holder.resim= (ImageView) turView.findViewById(R.id.resim);
		holder.baslik = (TextView) turView.findViewById(R.id.baslik);
		holder.date = (TextView) turView.findViewById(R.id.date);
		turView.setTag(holder);
	}
	
	public boolean ismBusy() {
		return mBusy;
	}

	public void setmBusy(boolean mBusy) {
		this.mBusy = mBusy;
		// Refresh the list when scrolling ends
		if (!mBusy){
			// Redraws the rows so those shown with the placeholder while busy now load their
			// images.
			notifyDataSetChanged();
		}
	}

	public List<Haber> getItems() {
		return items;
	}

	public void setItems(List<Haber> items) {
		this.items = items;
	}
	
	public static class ViewHolder {
		ImageView resim;
		TextView baslik;
		TextView date;
	}
}
