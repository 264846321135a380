/*
 * Negative-button handler for the HTTPS notice shown by validateAndDownload; its onClick takes no
 * action of its own.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final NewDownloadActivity activity;
    CancelClickListener(NewDownloadActivity activity) { this.activity=activity; }
    public void onClick(DialogInterface dialog, int which) {
    }
}
