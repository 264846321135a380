/*
 * Hashes a download's file with MD5 in the background, then closes the progress dialog and shows
 * either a read error or the MD5 dialog. doInBackground only fills the hash field, and
 * onPostExecute reads it on the UI thread, where an empty value means failure.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.Md5Util;

class Md5HashTask extends AsyncTask<Void, Void, Void> {
    private final Download download;
    private final ProgressDialog progressDialog;
    private final Activity activity;
    private final Handler handler;
    /**
     * Starts empty and stays so when hashing fails.
     */
    private String hash = "";

    Md5HashTask(Download download, ProgressDialog progressDialog, Activity activity, Handler handler) {
        this.download = download;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Any exception from reading or hashing skips this assignment and leaves hash at its
            // empty start.
            this.hash = Md5Util.computeMd5(this.download.getFilePath()).toUpperCase();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // A failure to dismiss is swallowed, so a dialog that is already gone does not stop
            // the result from showing.
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // An empty hash reports the file path as unreadable and returns before showMd5Dialog is
        // called.
        if (this.hash.equals("")) {
            DialogUtils.showMessageDialog("Validate MD5 Hash", "Could not read " + this.download.getFilePath(), this.activity);
            return;
        }
        DownloadUtils.showMd5Dialog(this.download, this.activity, this.handler, this.hash);
    }
}
