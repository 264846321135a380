/*
 * Background task that fills the fragment's selectedDownloads through gatherSelected(false, true).
 * On the UI thread it then dismisses the progress dialog and either shows "No files to Download"
 * or opens the multi-download confirmation.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

import com.soltevo.android.utils.DialogUtils;

class GatherDownloadsTask extends AsyncTask<Void, Void, Void> {
	final DocsBrowserFragment fragment;
	public String label = "";

	GatherDownloadsTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.gatherSelected(false, true);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		// selectedDownloads must be non-null here; an empty list stops at the toast and queues
		// nothing.
		if (fragment.selectedDownloads.size() == 0) {
			DialogUtils.showShortCenterToast(DocsBrowserFragment.activity, "No files to Download");
		} else {
			fragment.confirmDownloadAll("Multi Download");
		}
	}

}
