/*
 * Tab strip over the three-page pager. It rebuilds the activity's options menu on request. It
 * resumes download-queue updates only while page 1 is selected and pauses them on any other page.
 */
package com.soltevo.android.dd.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;

import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.TabScrollView;
import com.soltevo.android.utils.DialogUtils;

public class DDSlidingTabLayout extends TabScrollView {
	  public DDSlidingTabLayout (Context mContext) {
		super(mContext);

	}
	public DDSlidingTabLayout (Context mContext, AttributeSet attrs) {
	    this(mContext, attrs, 0);
	  }

	  
	/**
	 * The view's context must be an Activity, or the cast throws.
	 */
	@Override
	public void refreshMenu() {
		ActivityCompat.invalidateOptionsMenu((Activity) getContext());
	}
		@Override
	    public void onPageSelected(int position)
	    {
	    	DialogUtils.logDebug("DDSlidingTabLayout","postPageSelected position="+position);
	    	 // Page 1 is the DOWNLOADS page in TabsPagerAdapter.
	    	 if(position==1)
	    	 {
	    		DownloadQueueFragment.resumeUpdates();
	    	 }
	    	 else
	    	 {
	    		DownloadQueueFragment.pauseUpdates();
	    	 }
	    }

	public DDSlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	
}
