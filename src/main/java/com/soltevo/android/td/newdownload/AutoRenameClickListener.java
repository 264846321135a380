/*
 * Dialog button handler that clears a Download's commit flag and upload id, sets its placeholder
 * URL to a fixed marker, and hands it to HistoryFragment.retryUpload.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

import com.soltevo.android.td.lib.Download;

class AutoRenameClickListener implements DialogInterface.OnClickListener {
    private final Download download;

    AutoRenameClickListener(Download download) { this.download = download; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All three fields are reset before retryUpload runs, so the retry starts with no upload
        // id.
        download.commitFlag = false;
        download.uploadId = null;
        download.placeholderUrl = "EMPTY_URL";
        HistoryFragment.retryUpload(download);
    }
}
