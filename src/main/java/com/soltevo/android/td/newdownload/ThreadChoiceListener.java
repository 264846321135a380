/*
 * Choice handler for the threads list: it stores the chosen row plus one as the chunk count,
 * updates the threads icon to match, and then cancels the list dialog.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

import com.soltevo.android.td.core.SettingsActivity;

class ThreadChoiceListener implements DialogInterface.OnClickListener {
    final NewDownloadDialog dialog;
    ThreadChoiceListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(DialogInterface dialogInterface, int item) {

        // Rows are zero-based, so choosing row 3 stores 4 chunks.
        SettingsActivity.setNumChunks(dialog.activity.activity,item+1);

        dialog.activity.setThreadsIcon(item+1);

        dialogInterface.cancel();
    }
}
