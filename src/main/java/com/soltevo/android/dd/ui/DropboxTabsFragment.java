/*
 * Tabbed host for the Dropbox browser. Its view holds a ViewPager with three pages from
 * TabsPagerAdapter: the browser, the download queue and the history. The pager is wired to a
 * DDSlidingTabLayout. Context-menu picks are routed by the current page index to the browser
 * superclass, DownloadQueueFragment or HistoryFragment. The pager is static, and MainActivity
 * reads it to route menus.
 */
package com.soltevo.android.dd.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soltevo.android.res.LayoutIds;
import com.soltevo.android.res.ViewIds;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;

public class DropboxTabsFragment extends DropboxFragment {


	public static ViewPager pager;
	private DDSlidingTabLayout tabLayout;
	 private Button menuButton;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
		return inflater.inflate(LayoutIds.fragment_sample, container, false);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Always returns false, even after a handler has run; page indexes outside 0 to 2 do
		// nothing.
		if(pager.getCurrentItem()==0)
		{
			super.onContextItemSelected(item);

		}
		else if(pager.getCurrentItem()==1)
		{
			DownloadQueueFragment.handleContextItem(item);
		}
		else if(pager.getCurrentItem()==2)
		{
			HistoryFragment.handleContextItem(item);

		}
		return false;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
		// Get the ViewPager and set it's TabsPagerAdapter so that it can display items
		
		pager= (ViewPager) view.findViewById(ViewIds.viewpager);
		pager.setAdapter(new TabsPagerAdapter(this));
		// Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
		// it's PagerAdapter set.
		tabLayout = (DDSlidingTabLayout) view.findViewById(ViewIds.sliding_tabs);
		
			tabLayout.setViewPager(pager);	 
		menuButton = (Button) view.findViewById(ViewIds.menu_button);
		// The menu button is optional in the layout; when it is present it opens the activity's
		// options menu.
		if(menuButton!=null)
		{menuButton.setOnClickListener(new MenuButtonListener(this));
	}
	}
		
		@Override
	    public void onResume() {
	        super.onResume();
	      
	       
	    }
		@Override
	    public void onDestroy() {
	        super.onDestroy();
	       
	    }

		
		@Override
		public void onSelectionChanged()
		{
			// Any selection change switches to the DOWNLOADS page, index 1.
			pager.setCurrentItem(1);
		}
		


		
		

}
