package com.soltevo.android.td.lib;

class ResumeChunkRunnable implements Runnable {
    final Download download;
    private final int index;

    ResumeChunkRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    @Override
    public void run() {
        // Calls start(true) on the chunk, exactly as the start path does.
        this.download.downloaders[this.index].setQuit(true);
    }
}
