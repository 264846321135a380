package com.soltevo.android.dd.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.android.res.LayoutIds;
import com.soltevo.android.res.ViewIds;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.DialogUtils;

/**
 * Fixed three-page adapter whose indices must match the tab and menu routing.
 */
class TabsPagerAdapter extends PagerAdapter {
	final DropboxTabsFragment fragment;


	TabsPagerAdapter(DropboxTabsFragment dropboxTabsFragment) {
		fragment=dropboxTabsFragment;
	}

	/**
	 * @return the number of pages to display
	 */
	@Override
	public int getCount() {
		return 3;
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
	 * returns is what is displayed in the {@link DDSlidingTabLayout}.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return position==0?"DROPBOX":position==1?"DOWNLOADS":position==2?"HISTORY":"";
	}

	/**
	 * Instantiate the {@link View} which should be displayed at {@code position}. Here we
	 * inflate a layout from the apps resources and then change the text view to signify the position.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int layout=0;
		// An index outside 0..2 keeps layout 0, and inflating it would fail.
		layout=position==0?LayoutIds.pager_remote_dir_item:position==1?LayoutIds.pager_downloads_item:position==2?LayoutIds.pager_history_item:layout;
		// Inflate a new layout from our resources
		View view = fragment.getActivity().getLayoutInflater().inflate(layout,container, false);
		// Add the newly created View to the ViewPager
		view.setTag(position);
		container.addView(view);

		// Retrieve a TextView from the inflated View, and update it's text
		final TextView title = (TextView) view.findViewById(ViewIds.item_subtitle);
		title.setText("Page: " + String.valueOf(position+1));

		// Log so we know it has been called
		DialogUtils.logDebug("DDSlidingTabsBasicFragment", "instantiateItem() [position: " + position + "]");
		// Each page runs its own initialisation on the first inflate and again after being
		// destroyed.
		if(position==0)
			fragment.initViews();
		else if(position==1)
		{
			DownloadQueueFragment.initView(DropboxTabsFragment.activity);
			
		}
		else if(position==2)
		{
			HistoryFragment.initView(DropboxTabsFragment.activity);

		}
		return view;
	}

	/**
	 * Destroy the item from the {@link ViewPager}. In our case this is simply removing the
	 * {@link View}.
	 */
	@Override
	
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// The object is the view itself, matching isViewFromObject.
		container.removeView((View) object);
		DialogUtils.logDebug("DDSlidingTabsBasicFragment", "destroyItem() [position: " + position + "]");
	}

}
