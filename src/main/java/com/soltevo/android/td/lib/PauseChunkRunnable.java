package com.soltevo.android.td.lib;

/**
 * Same effect as CancelChunkRunnable: it sets quit on one chunk, and the index must be in range.
 */
class PauseChunkRunnable implements Runnable {
    final Download download;
    private final int index;

    PauseChunkRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    @Override
    public void run() {
        // Stops the chunk at this index, on whatever thread runs this.
        this.download.downloaders[this.index].setQuit(true);
    }
}
