/*
 * When run, asks the download service to remove one transfer, named by its URL and local path, and
 * says whether the file on disk should also be deleted. It needs only a Context to build and start
 * the intent.
 */
package com.soltevo.android.td.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltevo.android.td.core.AppConfig;

class RemoveDownloadRunnable implements Runnable {
    private final Context context;
    private final Download download;
    private final boolean deleteFromDisk;

    RemoveDownloadRunnable(Context context, Download download, boolean deleteFromDisk) {
        this.context = context;
        this.download = download;
        this.deleteFromDisk = deleteFromDisk;
    }

    @Override
    public void run() {
        Intent intent = DownloadUtils.createServiceIntent(this.context, AppConfig.removeAction);
        Bundle bundle = new Bundle();
        bundle.putString("url", this.download.url);
        bundle.putString("localPath", this.download.getFilePath());
        // Always set, so the service reads an explicit value for this key, true or false.
        bundle.putBoolean("deleteFromDisk", this.deleteFromDisk);
        intent.putExtras(bundle);
        this.context.startService(intent);
    }
}
