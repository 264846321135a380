/*
 * Text watcher on the local path field that keeps the Download in step with the text. After each
 * change it splits the text into a parent folder and a file name. It saves the folder as the last
 * used directory and copies the file name into the display name.
 */
package com.soltevo.android.td.newdownload;

import android.text.Editable;
import android.text.TextWatcher;

import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.FileUtils;

class LocalPathWatcher implements TextWatcher {
    final NewDownloadDialog dialog;
    LocalPathWatcher(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void	afterTextChanged(Editable s) {
        String path = ""+ dialog.activity.localPathEdit.getText();
        // With no download there is nothing to update, and the last directory is not saved either.
        if (dialog.activity.download!=null) {
            dialog.activity.download.localDir = FileUtils.getParentPath(path);
            // This runs on every change, including partly typed text, so an unfinished folder path
            // can be stored as the last directory.
            SettingsActivity.setLastDir(dialog.activity.activity, dialog.activity.download.localDir);
            dialog.activity.download.fileName = FileUtils.getFileName(path);
            dialog.activity.download.displayName = dialog.activity.download.fileName;
        }
    }
    public void	beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public void	onTextChanged (CharSequence s, int start, int before, int count){}


}
