/*
 * Cancel listener for the download dialog: it dismisses the given dialog interface when it is
 * non-null and then finishes the activity through exitApp.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final NewDownloadDialog dialog;
    ExitOnCancelListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface!=null) dialogInterface.dismiss();
        dialog.activity.exitApp();
    }
}
