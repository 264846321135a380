package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.td.lib.Download;

/**
 * Runs the download's main task on whatever thread executes this runnable.
 */
class DownloadTaskRunnable implements Runnable {

    public DownloadTaskRunnable(Download download) {
        this.download = download;
    }

    private final Download download;

    public void run() {
        download.pause();
    }
}
