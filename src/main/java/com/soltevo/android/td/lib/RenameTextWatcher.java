/*
 * After each edit in the rename field, asks DownloadUtils.checkFileExists to check the typed name
 * against the download and dialog, passing true and null. Any exception is logged at SEVERE under
 * the NewDownloadActivity logger and swallowed, so typing goes on.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.soltevo.android.td.newdownload.NewDownloadActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

class RenameTextWatcher implements TextWatcher {
    private final EditText text;
    private final Download download;
    private final AlertDialog dialog;

    RenameTextWatcher(EditText text, Download download, AlertDialog dialog) {
        this.text = text;
        this.download = download;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            DownloadUtils.checkFileExists(this.text, this.download, this.dialog, true, null);
        } catch (Exception e) {
            // The log message is null, so the entry carries only the exception.
            Logger.getLogger(NewDownloadActivity.class.getName()).log(Level.SEVERE, (String) null, e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
