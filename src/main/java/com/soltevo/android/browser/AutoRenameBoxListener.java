/*
 * Handles clicks on the auto-rename checkbox of a download dialog. Ticking it has DownloadUtils
 * assign a unique file name to the Download, and unticking it puts the display name back. Either
 * way the name field is refreshed and checkFileExists is rerun on the path field, the Download and
 * the dialog.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;

class AutoRenameBoxListener implements View.OnClickListener {
    final DocsBrowserFragment owner;
    private final Download download;
    private final EditText nameInput;
    private final EditText pathInput;
    private final AlertDialog dialog;

    AutoRenameBoxListener(DocsBrowserFragment owner, Download download, EditText nameInput, EditText pathInput, AlertDialog dialog) {
        this.owner = owner;
        this.download = download;
        this.nameInput = nameInput;
        this.pathInput = pathInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Perform action on click
        boolean checked = ((CheckBox) v).isChecked();

        if (checked) {
            // The fragment's shared keysHandled table is passed here. RenameConfirmListener adds
            // each confirmed file path to this same table.
            DownloadUtils.instance.assignUniqueFileName(download, DocsBrowserFragment.keysHandled);
            nameInput.setText(download.fileName);
        } else {
            // Unticking throws away any generated name and falls back to displayName.
            download.fileName = download.displayName;
            nameInput.setText(download.fileName);
        }
        try {
            // A failed check is only printed. The name already written to the Download and the
            // field stays.
            DownloadUtils.instance.checkFileExists(pathInput, download, dialog, true, DocsBrowserFragment.keysHandled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
