/*
 * Gathers the selection with gatherSelected(true, true) and restores all of it in one restoreFiles
 * call. The target is the top stack folder's id and the current list path. Each item's fileId
 * fills both the path and name lists.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;


import java.util.ArrayList;

class RestoreAllTask extends AsyncTask<Void, Void, Void> {
	final DocsBrowserFragment fragment;

	RestoreAllTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.gatherSelected(true, true);

		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();

		for (int i = 0; i < fragment.selectedDownloads.size(); i++) {
			paths.add(fragment.selectedDownloads.get(i).fileId);
			names.add(fragment.selectedDownloads.get(i).fileId);
		}

		fragment.restoreFiles(paths, names, fragment.folderStack.peek().id, fragment.currentListPath);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

}
