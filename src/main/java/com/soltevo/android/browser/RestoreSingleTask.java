/*
 * Restores one Download in the background. A folder is expanded into its contents, following
 * showDeletedFiles, and restored against the top stack folder's id and the current list path. A
 * file is restored alone, with its fileId passed as both target arguments. Each fileId fills both
 * the path and name lists, and onPostExecute does nothing.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

import com.soltevo.android.td.lib.Download;

import java.util.ArrayList;

class RestoreSingleTask extends AsyncTask<Void, Void, Void> {
	Download download;
	final DocsBrowserFragment fragment;

	RestoreSingleTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		if (download.isFolder) {
			ArrayList<Download> list = fragment.expandFolderContents(download, fragment.showDeletedFiles);
			for (int i = 0; i < list.size(); i++) {
				paths.add(list.get(i).fileId);
				names.add(list.get(i).fileId);
			}
			fragment.restoreFiles(paths, names, fragment.folderStack.peek().id, fragment.currentListPath);
		} else {// file
			paths.add(download.fileId);
			names.add(download.fileId);
			fragment.restoreFiles(paths, names, download.fileId, download.fileId);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

}
