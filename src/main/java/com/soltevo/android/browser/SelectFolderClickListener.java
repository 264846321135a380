/*
 * View click handler that forwards every click to the fragment's returnSelectedFolder.
 */
package com.soltevo.android.browser;

import android.view.View;

class SelectFolderClickListener implements View.OnClickListener {
	final DocsBrowserFragment fragment;

	SelectFolderClickListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.returnSelectedFolder();	
	}
};
