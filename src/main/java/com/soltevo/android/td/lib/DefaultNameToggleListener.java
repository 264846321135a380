/*
 * Switches a download's file name between a generated unique name and its display name as the
 * checkbox is ticked or cleared. The chosen name is shown in the name field.
 */
package com.soltevo.android.td.lib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

class DefaultNameToggleListener implements View.OnClickListener {
    private final Download download;
    private final EditText nameText;

    DefaultNameToggleListener(Download download, EditText nameText) {
        this.download = download;
        this.nameText = nameText;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            DownloadUtils.assignUniqueFileName(this.download, null);
            // The field is filled from download.fileName after the call, so it shows whatever name
            // assignUniqueFileName left there.
            this.nameText.setText(this.download.fileName);
        } else {
            this.download.fileName = this.download.displayName;
            this.nameText.setText(this.download.fileName);
        }
    }
}
