/*
 * Download queue screen built on BaseDialog. It binds the host activity before the parent
 * onCreate, opens DDBSettingsManagerActivity for settings, reloads the download list on each
 * resume, asks for confirmation before pausing downloads on exit, and drops the ADD action from
 * its options menu.
 */
package com.soltevo.android.dd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.soltevo.android.browser.BaseDialog;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.ddb.config.DDBSettingsManagerActivity;
import com.soltevo.android.td.lib.DownloadUtils;

public class DDBQueueFragment extends BaseDialog {

    @Override
    public void bindActivity() {
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bindActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Intent createSettingsIntent() {
        return new Intent(getActivity().getBaseContext(), DDBSettingsManagerActivity.class);
    }

	@Override
	public void onQuit(Activity activity, boolean showAll) {
		DownloadUtils utils = new DownloadUtils();
		utils.confirmExit(activity, showAll, "Pause downloads and Exit?", false);				
	}

	@Override
	public void onResume( ) {
		super.onResume();
		// Called after super.onResume, so the list is reloaded each time the screen returns to the
		// front, not only when it is created.
		updateDownloadList(false, getActivity());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {   
    	// Clearing first lets the parent rebuild the menu from scratch; removing ADD afterwards
    	// keeps the parent from putting it back.
    	menu.clear();
    	super.onPrepareOptionsMenu(menu);
    	menu.removeItem(MenuAction.ADD.ordinal());

	}
}
