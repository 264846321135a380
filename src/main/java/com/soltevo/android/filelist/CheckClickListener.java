/*
 * Per-row click listener that keeps FileListAdapter.selectedItems in step with one row's checkbox.
 */
package com.soltevo.android.filelist;

import android.view.View;
import android.widget.CheckBox;

import com.soltevo.android.td.lib.Download;

class CheckClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private final Download download;

    CheckClickListener(FileListAdapter owner, Download download) {
        this.owner = owner;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        // Perform action on click
        boolean checked=((CheckBox)v).isChecked();

        // The checkbox state after the click decides the result. Checked stores fileId as both key
        // and value, and a repeat only overwrites it. Unchecked removes the id.
        if (checked) {
            owner.selectedItems.put(download.fileId,download.fileId);
        } else {
            owner.selectedItems.remove(download.fileId);
        }

    }
}
