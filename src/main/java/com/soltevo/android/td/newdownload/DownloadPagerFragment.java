package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a two-page ViewPager (downloads, history) with a TabScrollView as its tab bar.
 */
public class DownloadPagerFragment extends DownloadQueueFragment {

    /**
     * Stays null until onViewCreated runs, so onContextItemSelected needs the view to exist first.
     */
    public ViewPager viewPager;
    private TabScrollView slidingTabs;

    /**
     * The platform recreates fragments through this empty public constructor.
     */
    public DownloadPagerFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Only inflates the layout here. The pager and tabs are wired in onViewCreated, once the
        // view exists.
        return inflater.inflate(
                com.soltevo.android.res2.LayoutIds.fragment_sample, container, false)
                ;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context items go to the page on screen: page 0 to the inherited queue handling, page 1
        // to HistoryFragment. The method always returns false.
        if (viewPager.getCurrentItem() == 0) {
            super.onContextItemSelected(item);
        } else if (viewPager.getCurrentItem() == 1) {
            HistoryFragment.handleContextItem(item);
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) view.findViewById(com.soltevo.android.res2.ViewIds.viewpager);
        viewPager.setAdapter(new DownloadPagerAdapter(this));

        // Give the TabScrollView the ViewPager, note that this should be called after
        // the ViewPager has been setup with it's adapter.
        slidingTabs = (TabScrollView) view.findViewById(com.soltevo.android.res2.ViewIds.sliding_tabs);
        slidingTabs.setViewPager(viewPager);
    }

}
