/*
 * Click handler for the dialog's browse button: it builds the folder-chooser intent through the
 * owning activity and passes it to openFileManager, which starts the chooser for a result.
 */
package com.soltevo.android.td.newdownload;

import android.content.Intent;
import android.view.View;

class BrowseClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;
    BrowseClickListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(View v) {
        Intent filemanager = dialog.activity.createFileManagerIntent();
        dialog.activity.openFileManager(dialog.activity, filemanager);
    }
}
