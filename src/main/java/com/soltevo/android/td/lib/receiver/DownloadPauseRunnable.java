package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.td.lib.Download;

/**
 * Pauses the download on whatever thread executes this runnable.
 */
class DownloadPauseRunnable implements Runnable {

    public DownloadPauseRunnable(Download download) {
        this.download = download;
    }

    private final Download download;

    /**
     * The download must be non-null, because pause() is called without a check.
     */
    public void run() {
        download.pause();
    }
}
