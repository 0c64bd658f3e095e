package com.viewpagerindicator.manset;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lantatro.object.Haber;
import com.lantatro.teknoblog.haberler.HaberlerActivity;

import java.util.List;

/**
 * {@link FragmentPagerAdapter} that supplies a {@link MansetFragment} for each
 * headline.
 */
public class MansetFragmentAdapter extends FragmentPagerAdapter {
	private List<Haber> list;
    /**
     * Fixed when constructed; later changes to the list are not seen until setCount is called.
     */
    private int mCount = 0;

    /**
     * Constructor of <code>FragmentPagerAdapter</code>.
     * 
     * @param fm the {@link FragmentManager}.
     * @param lst the headline list; its size is the page count.
     */
    public MansetFragmentAdapter(FragmentManager fm, List<Haber> lst) {
        super(fm);
        list = lst;
        mCount = lst.size();
       
    }
    
    public MansetFragmentAdapter(FragmentManager fm) {
        super(fm);
        mCount = HaberlerActivity.mansetList.size();
       
    }

    @Override
    public Fragment getItem(int position) {
    	// Each page reads its headline from HaberlerActivity.mansetList by index, not from list,
    	// which only sets the count.
    	return MansetFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Sets the page count and refreshes the pager.
     * 
     * @param count
     *            the number of pages.
     */
    public void setCount(int count) {
        mCount = count;
        // Makes the pager query getCount again and rebuild its pages.
        notifyDataSetChanged();
    }

}
