/*
 * Click listener that opens the host activity's options menu for the tabs fragment's menu button.
 */
package com.soltevo.android.dd.ui;

import android.view.View;

class MenuButtonListener implements View.OnClickListener {

	final DropboxTabsFragment fragment;

	MenuButtonListener(DropboxTabsFragment tabsFragment) {
	    fragment = tabsFragment;
	  }

	@Override
	public void onClick(View v) {
		fragment.getActivity().openOptionsMenu();
		
	}

}
