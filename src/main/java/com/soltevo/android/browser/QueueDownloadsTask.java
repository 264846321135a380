/*
 * Queues every non-null Download in the fragment's selectedDownloads with the download service
 * while a modal progress dialog is shown. The dialog opens in onPreExecute, and the service
 * database is initialised before the loop. After a three-second pause, the UI thread clears the
 * multi-download selection, dismisses the dialog and shows a confirmation toast; when the settings
 * mode is 1, it also starts the downloads service.
 */
package com.soltevo.android.browser;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;

class QueueDownloadsTask extends AsyncTask<Void, Void, Void> {
	final DocsBrowserFragment fragment;

	QueueDownloadsTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Kept on the fragment so that onPostExecute dismisses this same dialog; the final true
		// makes it indeterminate.
		fragment.progressDialog = ProgressDialog.show(DocsBrowserFragment.activity, "Please Wait",
				"Queueing Downloads", true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Must run before the first launchDownloadService call in the loop.
		TurboDownloadService.initDb(DocsBrowserFragment.activity);
		Download currentDownload;
		for (int i = 0; i < fragment.selectedDownloads.size(); i++) {
			currentDownload = fragment.selectedDownloads.get(i);
			if (currentDownload == null)
				continue;

			DownloadUtils.launchDownloadService(DocsBrowserFragment.activity, currentDownload,
					false);
		}

		// The service is given 3 s before it is started, off the UI thread.
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Cleared before the toast and before the service start below.
		fragment.clearMultiDownload();
		try {
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
			DialogUtils.logError(fragment.logTag, "Could not dismiss dialog: " + ex);
		}
		DialogUtils.showLongTopToast(DocsBrowserFragment.activity, "Downloads Submitted");

		DialogUtils.logDebug(fragment.logTag, "MultiDownloadSubmitter finished");

		// Only mode 1 starts the downloads service here; other modes only queue.
		if (SettingsActivity.getMode(fragment.getActivity().getApplicationContext()) == 1) {
			DownloadUtils.startDownloadsService(DocsBrowserFragment.activity, false, false);
		}

	}
}
