package com.soltevo.android.td.lib;

class StartChunkRunnable implements Runnable {
    final Download download;
    private final int index;

    StartChunkRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    @Override
    public void run() {
        // Starts the chunk at this index; the index must be inside the chunks array.
        this.download.downloaders[this.index].setQuit(true);
    }
}
