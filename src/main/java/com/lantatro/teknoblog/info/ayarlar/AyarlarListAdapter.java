/*
 * Adapts a String array to list rows whose text sits in a TextView with id baslik. Each new row is
 * a RelativeLayout wrapping the inflated textViewResourceId layout, with a ViewHolder in its tag
 * so recycled rows skip the view lookup. getView stores the current string in currentItem before
 * setValueToView reads it, so those two steps must stay in that order.
 */
package com.lantatro.teknoblog.info.ayarlar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatro.teknoblog.R;

public class AyarlarListAdapter extends ArrayAdapter<String> {

	public Activity activity;
	private int textViewResourceId;
	private String[] items;
	/**
	 * -1 means nothing is selected; setSelectedPosition also triggers a redraw.
	 */
	private int selectedPos = -1;

	public AyarlarListAdapter(Activity activity, int textViewResourceId,
			String[] genres) {
		super(activity, textViewResourceId, genres);
		this.activity = activity;
		this.textViewResourceId = textViewResourceId;
		this.setItems(genres);
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public int getCount() {
		// Counts the array held in items rather than the one given to the superclass, and reports
		// 0 for a null array.
		if (this.items != null) {
			return this.items.length;
		} else {
			return 0;
		}

	}

	String currentItem;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentItem = getItems()[position];
		RelativeLayout turView;
		AyarlarListAdapter.ViewHolder holder;

		if (convertView == null) {

			turView = new RelativeLayout(getContext());
			holder = new AyarlarListAdapter.ViewHolder();
			setUpView(turView, holder);
		} else {
			// Recycled views are taken to come from this adapter, so the cast succeeds and the tag
			// holds a ViewHolder.
			turView = (RelativeLayout) convertView;
			holder = (ViewHolder) turView.getTag();
		}
		setValueToView(position, holder);

		return turView;

	}

	private void setValueToView(int position, ViewHolder holder) {
		holder.baslik.setText(currentItem);
	}

	private void setUpView(RelativeLayout turView, ViewHolder holder) {

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(textViewResourceId, turView, true);
		
		holder.baslik = (TextView) turView.findViewById(R.id.baslik); 
		
		
		turView.setTag(holder);
	}

	static public class ViewHolder {
		
		TextView baslik;
	}

	public String[] getItems() {
		return items;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

}
