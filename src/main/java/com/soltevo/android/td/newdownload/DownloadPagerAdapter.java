package com.soltevo.android.td.newdownload;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.android.utils.DialogUtils;

/**
 * Two fixed pages, each inflated from its own layout and set up through static init calls.
 */
class DownloadPagerAdapter extends PagerAdapter {

    /**
     * Used only to reach the hosting activity's layout inflater when pages are built.
     */
    final DownloadPagerFragment fragment;

    DownloadPagerAdapter(DownloadPagerFragment pagerFragment) {
        this.fragment = pagerFragment;
    }

    /**
     * @return the number of pages to display
     */
    @Override
    public int getCount() {
        // Must match the cases in getPageTitle and instantiateItem: 0 is downloads, 1 is history.
        return 2;
    }

    /**
     * @return true if the value returned from {@link #instantiateItem(ViewGroup, int)} is the
     * same object as the {@link View} added to the {@link ViewPager}.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    /**
     * Return the title of the item at {@code position}. This is important as what this method
     * returns is what is displayed in the {@link TabScrollView}.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // The title positions must stay in step with instantiateItem, which picks the layout for
        // the same index.
        if ((position) == 0) {
            return "DOWNLOADS";
        }
        if ((position) == 1) {
            return "HISTORY";
        }
        // Any position other than 0 or 1 gets an empty title.
        return "";
    }

    /**
     * Instantiate the {@link View} which should be displayed at {@code position}. Here we
     * inflate a layout from the apps resources and then change the text view to signify the position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate a new layout from our resources
        int layout = 0;

        // layout stays 0 for any position other than 0 or 1.
        if ((position) == 0) {
            layout = com.soltevo.android.res2.LayoutIds.pager_downloads_item;
        }
        if ((position) == 1) {
            layout = com.soltevo.android.res2.LayoutIds.pager_history_item;
        }
        // getActivity() returns null while the fragment is detached, so pages can only be built
        // while it is attached. getCount limits positions to 0 and 1, which keeps layout nonzero.
        View view = fragment.getActivity().getLayoutInflater().inflate(layout, container, false);
        // The page view is tagged with its Integer index.
        view.setTag(Integer.valueOf(position));

        // Add the newly created View to the ViewPager
        container.addView(view);

        // Retrieve a TextView from the inflated View, and update it's text
        TextView title = (TextView) view.findViewById(com.soltevo.android.res2.ViewIds.item_subtitle);
        // Both layouts must contain item_subtitle. The text is one-based, e.g. position 0 shows
        // "Page: 1".
        title.setText("Page: " + String.valueOf(position + 1));

        // Uses the same log tag as destroyItem, so a page's create and destroy entries can be
        // matched.
        DialogUtils.logDebug("SlidingTabsBasicFragment", "instantiateItem() [position: " + position + "]");
        // This setup runs each time the pager recreates a page, not only once. It uses the static
        // DownloadPagerFragment.activity, not the adapter's fragment.
        if (position == 0) {
            DownloadPagerFragment.initView(DownloadPagerFragment.activity);
        } else if (position == 1) {
            HistoryFragment.initView(DownloadPagerFragment.activity);
        }
        // Return the View
        return view;
    }

    /**
     * Destroy the item from our {@link ViewPager}. It's important to remove the page from the
     * container here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, which is what isViewFromObject expects.
        container.removeView((View) object);
        DialogUtils.logDebug("SlidingTabsBasicFragment", "destroyItem() [position: " + position + "]");
    }
}
