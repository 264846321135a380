/*
 * Click handler for the threads button; it opens the dialog's thread-count chooser through
 * showThreadsDialog.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;

class ThreadsClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;
    ThreadsClickListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(View v) {
        dialog.showThreadsDialog();
    }
}
