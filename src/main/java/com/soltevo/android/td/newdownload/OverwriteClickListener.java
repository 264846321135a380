package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

import com.soltevo.android.td.lib.Download;

/**
 * Resets the download's upload fields and hands it to {@link HistoryFragment#retryUpload}.
 */
class OverwriteClickListener implements DialogInterface.OnClickListener {
    /**
     * The history entry to re-upload, fixed when the dialog's listener is built.
     */
    private final Download download;

    OverwriteClickListener(Download download) {
        this.download = download;
    }

    @Override
    public void onClick(DialogInterface ardialog, int arwhich) {
        // Marks the upload for retry and drops any previous result before handing it over.
        // placeholderUrl gets the literal "EMPTY_URL", not null.
        download.commitFlag = true;
        download.uploadId = null;
        download.placeholderUrl = "EMPTY_URL";
        // All three fields are reset before the handover, so retryUpload only ever sees the reset
        // state.
        HistoryFragment.retryUpload(download);
    }
}
