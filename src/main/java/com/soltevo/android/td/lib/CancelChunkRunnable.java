package com.soltevo.android.td.lib;

/**
 * Stops one chunk downloader of a download directly, without going through the service.
 */
class CancelChunkRunnable implements Runnable {
    final Download download;
    private final int index;

    CancelChunkRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    @Override
    public void run() {
        // Stops the chunk at this index; the index must be inside the downloaders array.
        this.download.downloaders[this.index].setQuit(true);
    }
}
