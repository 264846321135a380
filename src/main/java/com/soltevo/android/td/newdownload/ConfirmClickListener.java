/*
 * Click handler for the OK button: it runs validateAndDownload and dismisses the activity's dialog
 * only when that returns true, so the dialog stays open after a URL error.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;
    ConfirmClickListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(View v) {
        if (dialog.activity.validateAndDownload() && dialog.activity.dialog!=null) dialog.activity.dialog.dismiss();
    }
}
