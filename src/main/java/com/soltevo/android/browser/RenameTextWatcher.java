/*
 * Watches the name field of the rename dialog and reruns DownloadUtils.checkFileExists after every
 * edit. Each call passes the field, the Download, the dialog and the shared keysHandled table, so
 * the existence check always uses the current text.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.newdownload.NewDownloadActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

class RenameTextWatcher implements TextWatcher {
    final DocsBrowserFragment owner;
    private final EditText nameInput;
    private final Download download;
    private final AlertDialog dialog;

    RenameTextWatcher(DocsBrowserFragment owner, EditText nameInput, Download download, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.download = download;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            DownloadUtils.instance.checkFileExists(nameInput, download, dialog, true, DocsBrowserFragment.keysHandled);
        } catch (Exception ex) {
            // A failed check is logged at SEVERE under NewDownloadActivity's logger name rather
            // than this class's, and editing carries on.
            Logger.getLogger(NewDownloadActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Not used; all work happens in afterTextChanged once the edit is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
