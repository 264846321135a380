package com.soltevo.android.dd.ui;

import android.view.View;

class MenuButtonListener implements View.OnClickListener {

	final DropboxTabsFragment fragment;

	MenuButtonListener(DropboxTabsFragment Fragment) {
	    fragment = Fragment;
	  }

	@Override
	public void onClick(View v) {
		// Opens the options menu for devices that have no hardware menu key.
		fragment.getActivity().openOptionsMenu();
		
	}

}
