/*
 * Main-thread runnable posted by DispositionChecker that writes the download's updated file path
 * into the local path field. It skips this when the field or the download is null, and its setText
 * also fires LocalPathWatcher.
 */
package com.soltevo.android.td.newdownload;

class LocalPathUpdater implements Runnable {
    final DispositionChecker task;
    LocalPathUpdater(DispositionChecker task) { this.task = task; }

    @Override
    public void run() {
        if (task.activity.localPathEdit==null || task.activity.download==null) return;
        task.activity.localPathEdit.setText(task.activity.download.getFilePath());
    }
}
