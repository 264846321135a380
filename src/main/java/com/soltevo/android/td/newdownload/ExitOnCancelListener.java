package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

/**
 * Cancelling the dialog, for example with back or an outside tap, closes the whole activity.
 */
class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final NewDownloadDialog dialog;
    ExitOnCancelListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onCancel(DialogInterface dialog1) {
        if (dialog1!=null) dialog1.dismiss();
        dialog.activity.exitApp();
    }
}
