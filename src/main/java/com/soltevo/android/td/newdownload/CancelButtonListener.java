/*
 * Click handler for the dialog's cancel button: it dismisses the activity's current dialog, if
 * there is one, and then finishes the activity through exitApp.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final NewDownloadDialog dialog;
    CancelButtonListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(View v) {
        if (dialog.activity.dialog!=null) dialog.activity.dialog.dismiss();
        dialog.activity.exitApp();
    }
}
