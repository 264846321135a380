package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.td.lib.Download;

/**
 * Runs the download's alternate task rather than its main task.
 */
class DownloadAltRunnable implements Runnable {

    public DownloadAltRunnable(Download download) {
        this.download = download;
    }

    private final Download download;

    public void run() {
        download.cancel();
    }
}
