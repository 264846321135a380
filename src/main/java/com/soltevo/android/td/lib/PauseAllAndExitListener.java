/*
 * Dialog click handler that hands the held activity and the app-wide killProcessOnExit setting to
 * DownloadUtils.pauseAllAndExit. The setting is read when clicked, not when the listener is built.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.DialogInterface;

import com.soltevo.android.td.core.AppConfig;

class PauseAllAndExitListener implements DialogInterface.OnClickListener {
    final DownloadUtils downloadUtils;
    private final Activity activity;

    PauseAllAndExitListener(DownloadUtils downloadUtils, Activity activity) {
        this.downloadUtils = downloadUtils;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Pauses every transfer, then exits, killing the process when killProcessOnExit is set.
        this.downloadUtils.pauseAllAndExit(this.activity, AppConfig.killProcessOnExit);
    }
}
