package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.td.lib.Download;

/**
 * Cancels the download on whatever thread executes this runnable.
 */
class DownloadCancelRunnable implements Runnable {

    public DownloadCancelRunnable(Download download) {
        this.download = download;
    }

    private final Download download;

    /**
     * There is no null check, so the download passed to the constructor must be non-null.
     */
    public void run() {
        download.cancel();
    }
}
