/*
 * Background task that replaces the fragment's selectedDownloads with one folder's contents,
 * expanded with the flag false. It then dismisses the progress dialog and asks for download-all
 * confirmation, titled with the folder's display name.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

import com.soltevo.android.td.lib.Download;

class ExpandFolderTask extends AsyncTask<Void, Void, Void> {
	public Download folder;
	final DocsBrowserFragment fragment;
	public String path = "";

	ExpandFolderTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.selectedDownloads = fragment.expandFolderContents(folder, false);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Any exception from dismiss, including a null dialog, is ignored, so the confirmation
		// still appears.
		try {
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		fragment.confirmDownloadAll("Download Folder: \"" + folder.displayName + "\"");
	}

}
