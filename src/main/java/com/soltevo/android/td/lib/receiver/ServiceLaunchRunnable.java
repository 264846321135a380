/*
 * Starts the download service for one download with the action held in AppConfig.nextAction,
 * passing the auto flag, the download's url and its file path as extras. It uses the static
 * TurboDownloadService.service as context, so that field must be set before run() executes.
 */
package com.soltevo.android.td.lib.receiver;

import android.content.Intent;
import android.os.Bundle;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;

class ServiceLaunchRunnable implements Runnable{
    private final Download download;
    private final boolean auto;
    ServiceLaunchRunnable(boolean auto, Download download) {
        this.auto = auto;
        this.download = download;
    }
    public void run() {
        Intent intent = DownloadUtils.createServiceIntent(TurboDownloadService.service, AppConfig.nextAction);
        Bundle extras = new Bundle();
        extras.putBoolean("auto", auto);
        extras.putString("url", download.url);
        extras.putString("localPath", download.getFilePath());
        intent.putExtras(extras);
        TurboDownloadService.service.startService(intent);
    }

}
