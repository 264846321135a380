/*
 * Single-activity host that shows a DropboxTabsFragment and routes the options menu and back
 * presses to it by pager page. onPrepareOptionsMenu rebuilds the menu each time: page 0 uses the
 * browser fragment's items, while pages 1 and 2 use the queue or history items plus Settings and
 * the shared items. onOptionsItemSelected first offers a pick to the page's static handler and
 * falls back to the fragment. SpeedHintHandler shows its toast on the static instance.
 */
package com.soltevo.android.dd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.newdownload.BaseFragmentActivity;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.BaseFragment;

public class MainActivity extends BaseFragmentActivity {
	DropboxTabsFragment contentFragment;
	 public static Activity instance=null;
	
    public static Handler messageHandler=new SpeedHintHandler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first, so SpeedHintHandler toasts go to the newest instance.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
      
        // Only a fresh start adds the fragment. After a restore contentFragment is the restored
        // one, so the back and menu routing still reach it.
        if (savedInstanceState == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            contentFragment = new DropboxTabsFragment();
            ft.replace(ViewIds.sample_content_fragment, contentFragment);
            ft.commit();
        }
        else contentFragment = (DropboxTabsFragment) getSupportFragmentManager().findFragmentById(ViewIds.sample_content_fragment);
        
    }

	@Override
	public void onResume() {
		super.onResume();
		// Makes onPrepareOptionsMenu run again, so the menu matches the current page.
		supportInvalidateOptionsMenu();
	};
    @Override
   	public boolean onPrepareOptionsMenu (Menu menu)
    {
    	// Clearing first stops items from piling up across repeated calls.
    	menu.clear();
    	Fragment fr =
                getSupportFragmentManager().findFragmentById(ViewIds.sample_content_fragment);
            if (fr instanceof DropboxTabsFragment) {
                DropboxTabsFragment mFragment=(DropboxTabsFragment)fr;
                // Page 0 returns true without calling super; pages 1 and 2 return the superclass
                // result.
                if(mFragment.pager.getCurrentItem()==0)
    		    	 mFragment.onPrepareOptionsMenu(menu);
                else if(mFragment.pager.getCurrentItem()==1)
    		    {
                	DownloadQueueFragment.populateMenu(menu);
      	      	  
                	
      	      	  menu.add(0,MenuAction.SETTINGS.ordinal(),0,"Settings").setIcon(android.R.drawable.ic_menu_preferences);
      	      	  BaseFragment.addMenuItems(menu);
      	      	return super.onPrepareOptionsMenu(menu);
    				    
    		    }
				else if(mFragment.pager.getCurrentItem()==2)
				{
					HistoryFragment.buildOptionsMenu(menu);
					menu.add(0,MenuAction.SETTINGS.ordinal(),0,"Settings").setIcon(android.R.drawable.ic_menu_preferences);
	      	      	  BaseFragment.addMenuItems(menu);
	      	      	return super.onPrepareOptionsMenu(menu);

				}
            }	
    	return true;
    	
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Item ids must be MenuAction ordinals; any other id throws
    	// ArrayIndexOutOfBoundsException.
    	MenuAction mMenuItem=MenuAction.values()[item.getItemId()];
    	boolean mHandled=true;
		if (contentFragment instanceof DropboxTabsFragment) {
    		// On page 0 the fragment's own result is ignored and true is returned.
    		if(contentFragment.pager.getCurrentItem()==0)
    	    	{

	    		 contentFragment.onOptionsItemSelected(item);
    	    	}
			else if(contentFragment.pager.getCurrentItem()==1)
			{
    	    	if(!DownloadQueueFragment.handleMenuItem(item))
    	    	{
    	    		contentFragment.onOptionsItemSelected(item);
    	    	}
    	    	// On pages 1 and 2 the return value comes from the superclass, whichever handler
    	    	// ran.
    	    	mHandled=super.onOptionsItemSelected(item);
			}
			else if(contentFragment.pager.getCurrentItem()==2)
			{
				if(!HistoryFragment.handleMenuItem(item))
				{
					contentFragment.onOptionsItemSelected(item);
				}
				mHandled=super.onOptionsItemSelected(item);
			}
		}
		return mHandled;
    }
    
	@Override
	public void onBackPressed() {
		
		// Back never reaches the default handler; the fragment's goBack decides what happens.
		if(contentFragment!=null)
		{
			contentFragment.goBack();
		}
		
	}
}
