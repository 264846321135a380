/*
 * Click handler for the settings button; it asks the activity to open its settings screen for a
 * result through openSettings.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;
    SettingsClickListener(NewDownloadDialog dialog) { this.dialog=dialog; }
    public void onClick(View v) {
        dialog.activity.openSettings();
    }
}
