/*
 * Adapts a list of Kategori to checkable rows, each a RelativeLayout wrapping the inflated
 * textViewResourceId layout with a CheckedTextView of id checked_text. A row's check mark comes
 * from the SharedPreferences given to the constructor, read by the category's objectId with false
 * as the default, and not from the ListView's checked positions. setItems swaps the list that
 * getCount and getView use, and callers then call notifyDataSetChanged.
 */
package com.lantatro.teknoblog.info.ayarlar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.R;

import java.util.List;

public class MultipleChoiceListAdapter extends ArrayAdapter<Kategori> {

	private String searchText = "";
	public Activity activity;
	private int textViewResourceId;
	private SharedPreferences sharepref;
	private List<Kategori> items;
	private int selectedPos = -1;

	public MultipleChoiceListAdapter(Activity activity, int textViewResourceId,
			List<Kategori> items, SharedPreferences sharepref) {
		super(activity, textViewResourceId, items);
		this.activity = activity;
		this.textViewResourceId = textViewResourceId;
		this.setItems(items);
		this.sharepref = sharepref;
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
		// A null list, as before the first setItems, gives zero rows, so getView is not asked for
		// any.
		if (this.items != null) {
			return this.items.size();
		} else {
			return 0;
		}

	}

	Kategori currentKategori;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentKategori = getItems().get(position);

		RelativeLayout turView;
		MultipleChoiceListAdapter.ViewHolder holder;

		// A new row gets its holder stored in the tag; recycled rows reuse it, which avoids
		// calling findViewById on every call.
		if (convertView == null) {
			turView = new RelativeLayout(getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(textViewResourceId, turView, true);
			holder = new MultipleChoiceListAdapter.ViewHolder();
			holder.baslik = (CheckedTextView) turView
					.findViewById(R.id.checked_text);
			turView.setTag(holder);

		} else {
			turView = (RelativeLayout) convertView;
			holder = (ViewHolder) turView.getTag();
		}
		
		holder.baslik.setText(currentKategori.getTitle());
		// A missing key shows as unchecked; after the settings fetch, every listed category has a
		// key.
		holder.baslik.setChecked(sharepref.getBoolean(currentKategori.getObjectId(), false));
		
		return turView;

	}

	public void setSearchText(CharSequence s) {
		// Stored in upper case using the default locale, e.g. "tech" becomes "TECH".
		this.searchText = s.toString().toUpperCase();
	}

	public String getSearchText() {
		return searchText;
	}

	static public class ViewHolder {
		CheckedTextView baslik;
	}

	public List<Kategori> getItems() {
		return items;
	}

	public void setItems(List<Kategori> items) {
		this.items = items;
	}

}
