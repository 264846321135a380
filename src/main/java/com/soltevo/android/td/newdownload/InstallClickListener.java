/*
 * Positive-button handler for the HTTPS notice shown by validateAndDownload: it opens
 * AppConfig.httpsAppUrl through FileUtils.openUrl, using the activity as the context.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.utils.FileUtils;

class InstallClickListener implements DialogInterface.OnClickListener {
    final NewDownloadActivity activity;
    InstallClickListener(NewDownloadActivity activity) { this.activity=activity; }
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.openUrl(activity.activity, AppConfig.httpsAppUrl);
    }

}
