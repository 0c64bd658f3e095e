/*
 * Adapts a list of Kategori objects to list rows, each showing the category title in one TextView.
 * The adapter keeps its own items reference, which getCount and getView read, so callers swap data
 * with setItems and then call notifyDataSetChanged. Rows are recycled through convertView, with
 * the TextView cached in a ViewHolder tag. The stored selected position and upper-cased search
 * text do not change how rows are drawn.
 */
package com.lantatro.teknoblog.kategoriler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatro.object.Kategori;
import com.lantatro.teknoblog.R;

import java.util.List;

public class KategoriListAdapter extends ArrayAdapter<Kategori>
{
	public Activity activity;

	private int textViewResourceId;

	private List<Kategori> items;
	private String searchText = "";
	Kategori kategori;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;

	public KategoriListAdapter(Activity activity, int textViewResourceId, List<Kategori> items)
	{
		super(activity, textViewResourceId, items);

		this.activity = activity;
		this.textViewResourceId = textViewResourceId;
		setItems(items);

	}

	public void setSelectedPosition(int pos)
	{
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition()
	{
		return selectedPos;
	}

	@Override
	public int getCount()
	{
		// A null list, as passed in before any data has loaded, yields zero rows instead of a
		// NullPointerException.
		return items != null ? items.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		kategori = getItems().get(position);
		RelativeLayout turView;

		// New rows wrap the inflated layout in a RelativeLayout, because attaching with true
		// places the layout inside that wrapper. The TextView is then looked up once and kept in
		// the tag.
		if (convertView == null)
		{
			turView = new RelativeLayout(getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(textViewResourceId, turView, true);
			ViewHolder holder = new ViewHolder();
			holder.baslik = (TextView) turView.findViewById(R.id.baslik);
			turView.setTag(holder);
		}
		else
		{
			turView = (RelativeLayout) convertView;
		}
		ViewHolder holder = (ViewHolder) turView.getTag();
		holder.baslik.setText(kategori.getTitle());
		return turView;
	}

	public static class ViewHolder
	{
		TextView baslik;
	}

	public void setSearchText(CharSequence s)
	{
		// Upper-cases with the default locale; s must not be null.
		searchText = s.toString().toUpperCase();
	}

	public String getSearchText()
	{
		return searchText;
	}

	public List<Kategori> getItems()
	{
		return items;
	}

	public void setItems(List<Kategori> items)
	{
		this.items = items;
	}

}
