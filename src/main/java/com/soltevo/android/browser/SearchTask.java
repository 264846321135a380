/*
 * Switches the fragment to SEARCH mode and runs the query in the background. On the UI thread it
 * then updates the title, rebuilds the display list and adapter, clears loadingFlag and dismisses
 * the progress dialog.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

class SearchTask extends AsyncTask<Void, Void, Void> {
	final DocsBrowserFragment fragment;
	public String query = "";

	SearchTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.viewMode = BrowseMode.SEARCH;
		fragment.searchFor(query);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.updateSearchTitle();
		fragment.buildDisplayList();
		fragment.setupAdapter();
		fragment.loadingFlag = false;
		try {
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
		}
	}

}
