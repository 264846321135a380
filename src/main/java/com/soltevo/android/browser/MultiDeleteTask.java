/*
 * Marks a batch delete as pending and collects the selection in the background. On the UI thread
 * it dismisses the progress dialog and asks for multi-delete confirmation with the trash choice.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

class MultiDeleteTask extends AsyncTask<Void, Void, Void> {
	boolean trash;
	final DocsBrowserFragment fragment;

	MultiDeleteTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.batchPending = true;
		fragment.collectSelected();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		fragment.confirmDelete("Multi Delete", trash);
	}

}
