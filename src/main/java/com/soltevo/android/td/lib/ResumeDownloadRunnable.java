/*
 * When run, records whether the download should start by itself, then sends the resume action with
 * its URL and local path to the download service.
 */
package com.soltevo.android.td.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltevo.android.td.core.AppConfig;

class ResumeDownloadRunnable implements Runnable {
    private final Download download;
    private final boolean resume;
    private final Context context;

    ResumeDownloadRunnable(Download download, boolean resume, Context context) {
        this.download = download;
        this.resume = resume;
        this.context = context;
    }

    @Override
    public void run() {
        // This is set on the Download object before the service is started. The intent itself
        // carries only url and localPath.
        this.download.autoStart = this.resume;
        Intent serviceIntent = DownloadUtils.createServiceIntent(this.context, AppConfig.resumeAction);
        Bundle bundle = new Bundle();
        bundle.putString("url", this.download.url);
        bundle.putString("localPath", this.download.getFilePath());
        serviceIntent.putExtras(bundle);
        this.context.startService(serviceIntent);
    }
}
