/*
 * On confirm, replaces the download's URL with the typed text and saves it through the service's
 * database.
 */
package com.soltevo.android.td.lib;

import android.content.DialogInterface;
import android.widget.EditText;

import com.soltevo.android.td.lib.receiver.TurboDownloadService;

class UpdateUrlClickListener implements DialogInterface.OnClickListener {
    private final EditText urlInput;
    private final Download download;

    UpdateUrlClickListener(EditText urlInput, Download download) {
        this.urlInput = urlInput;
        this.download = download;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String newUrl = this.urlInput.getText() + "";
        // The field is set first because updateUrlPath takes the whole download. The text is
        // neither trimmed nor checked, so an empty entry is stored as it is.
        this.download.url = newUrl;
        TurboDownloadService.database.updateUrlPath(this.download);
    }
}
