/*
 * Shows Video items in a grid, one RelativeLayout per row, holding the inflated item layout and a
 * ViewHolder tag that caches its image and title views. getView stores the row's video in
 * currentVideo and then calls setValueToView. setValueToView always sets the title. It loads the
 * medium thumbnail through ImageLoader, or shows the launcher icon when the grid is flinging and
 * the row is far from an anchor position. The activity sets the busy flag from the scroll state,
 * and clearing it redraws the grid.
 */
package com.lantatro.teknoblog.videolar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatro.object.Video;
import com.lantatro.teknoblog.R;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.List;

public class VideoListAdapter extends ArrayAdapter<Video> {
    /**
     * Caches a row's two child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
	ImageView resim;
	TextView baslik;
    }

    public Activity activity;
    private List<Video> items;
    private ImageLoader imageLoader;
    private boolean mBusy;
    private int textViewResourceId;
    /**
     * Written by getView just before setValueToView reads it, so it only holds the row being bound
     * right now.
     */
    Video currentVideo;
    /**
     * Distance in positions from the anchor at which a busy adapter stops loading thumbnails, read
     * from the fast_list_img_limit resource.
     */
    private int limit;
    private int selectedPos = -1;

    public List<Video> getItems() {
	return items;
    }

    public void setItems(List<Video> videos) {
	this.items = videos;
    }

    public VideoListAdapter(Activity a, int textViewResourceId,
	    List<Video> videos) {
	super(a, textViewResourceId, videos);
	this.activity = a;
	this.textViewResourceId = textViewResourceId;
	limit = activity.getResources().getInteger(R.integer.fast_list_img_limit);
	imageLoader = new ImageLoader(activity, R.drawable.ic_launcher);
	this.items = videos;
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
	// Counts the items field rather than the list handed to the superclass, so a list passed to
	// setItems is what the grid sizes itself by; a null list gives zero rows.
	return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	RelativeLayout turView;
	currentVideo = items.get(position);
	ViewHolder holder;
	// A new row inflates the item layout and keeps its holder as the tag; a recycled row reads
	// that tag back, so convertView must be a row built here.
	if (convertView == null) {
	    turView = new RelativeLayout(getContext());
	    holder = new ViewHolder();
	    setUpView(turView, holder);
	} else {
	    turView = (RelativeLayout) convertView;
	    holder = (ViewHolder) turView.getTag();

	}
	setValueToView(position, holder);
	return turView;
    }

    /**
     * Anchor row for the busy check: the first row bound normally after the flag was last cleared.
     * Example: limit 10, anchor 4, busy; row 14 gives |4-14| = 10 >= 10, so it gets the
     * placeholder and clears the flag, and the next normally bound row becomes the new anchor.
     */
    private boolean isPositionSet = false;
    private int position = 0;

    private void setValueToView(int position, ViewHolder holder) {
	// while flinging, rows too far from the anchor position only get the placeholder image
	if (mBusy && Math.abs(this.position - position) >= limit) {
	    isPositionSet = false;
	    holder.resim.setImageResource(R.drawable.ic_launcher);
	} else {
	    if (!isPositionSet) {
		this.position = position;
		isPositionSet = true;
	    }
	    if (currentVideo.thumbnail_medium != null) {
		try {
		    holder.resim.setTag(currentVideo.thumbnail_medium);
		    imageLoader.displayImage(currentVideo.thumbnail_medium,
			    holder.resim);
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	}
	// Runs on both branches, so rows that get the placeholder still show their own title.
	holder.baslik.setText(currentVideo.title);
    }

    private void setUpView(RelativeLayout turView, ViewHolder holder) {
	LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
	// With attachToRoot true the layout goes inside turView, which is why the child ids are looked
	// up on turView.
	vi.inflate(textViewResourceId, turView, true);
	holder.resim = (ImageView) turView.findViewById(R.id.resim);
	holder.baslik = (TextView) turView.findViewById(R.id.baslik);
	turView.setTag(holder);
    }

    public boolean ismBusy() {
	return mBusy;
    }

    /**
     * Clearing busy rebinds every visible row, so rows that got the placeholder during a fling now
     * load their thumbnails.
     */
    public void setmBusy(boolean mBusy) {
	this.mBusy = mBusy;
	if (!this.mBusy) {
	    notifyDataSetChanged();
	}
    }

}
