package com.soltevo.android.engine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.soltevo.android.DownloadTestBase;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;

/**
 * Shared set-up of the engine tests: a 300 KB file fetched over 3 connections, and the service
 * actions and database checks that the engine tests use.
 */
abstract class EngineTestBase extends DownloadTestBase {

    /**
     * 300 * 1024 + 17 = 307217 bytes, which does not split evenly over the 3 connections.
     */
    EngineTestBase() {
        super(300 * 1024 + 17, 6, "3");
    }

    /** Sends a service action for one queue entry, as the queue page does. */
    void action(String action, Download d, boolean deleteFromDisk) {
        Intent i = DownloadUtils.createServiceIntent(app, action);
        Bundle extras = new Bundle();
        extras.putString("url", d.url);
        // The service finds the entry by url and uses localPath when deleting from disk.
        extras.putString("localPath", d.getFilePath());
        extras.putBoolean("deleteFromDisk", deleteFromDisk);
        i.putExtras(extras);
        app.startService(i);
        // Callers check state right after this returns, so the started intent is delivered here.
        deliver();
    }

    /**
     * Maps the stored ordinal through DownloadStatus.values(), so stored rows depend on the enum
     * order. Returns null when there is no row.
     */
    DownloadStatus dbStatus(Download d) {
        Cursor c = DownloadDatabaseHelper.database.rawQuery(
                "select STATUS from downloads where FILE_SEQ = ?", new String[]{"" + d.dbId});
        try {
            return c.moveToFirst() ? DownloadStatus.values()[c.getInt(0)] : null;
        } finally {
            c.close();
        }
    }

    void waitForStatus(Download d, DownloadStatus status) throws Exception {
        // Both must match, because the object can change before its row is written.
        waitFor(status.toString(), () -> d.status == status && dbStatus(d) == status);
    }
}
