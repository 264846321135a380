/*
 * Stores every argument for a call to NotificationHelper.showNotification so the call can be
 * posted and run later. When run, it adds the download's notification id, custom view and current
 * notification, plus the app context and the app-wide ongoingNotifications setting. It then stores
 * the returned notification back on the download.
 */
package com.soltevo.android.td.lib;

import android.content.Intent;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.utils.NotificationHelper;

class AssignAndRunRunnable implements Runnable {
    final Download download;
    private final String path;
    private final Intent intent;
    private final int requestCode;
    private final boolean checkFirst;
    private final boolean overwrite;
    private final boolean append;
    private final boolean silent;
    private final boolean notify;
    private final boolean force;
    private final int mode;

    AssignAndRunRunnable(Download download, String path, Intent intent, int requestCode,
                         boolean checkFirst, boolean overwrite, boolean append, boolean silent,
                         boolean notify, boolean force, int mode) {
        this.download = download;
        this.path = path;
        this.intent = intent;
        this.requestCode = requestCode;
        this.checkFirst = checkFirst;
        this.overwrite = overwrite;
        this.append = append;
        this.silent = silent;
        this.notify = notify;
        this.force = force;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The returned notification replaces download.notification, which is also passed in, so
        // each run starts from the previous one. ongoingNotifications is read when this runs, not
        // when the runnable is built.
        this.download.notification = NotificationHelper.showNotification(this.path, Download.appContext,
                this.intent, this.requestCode, this.download.notifId, this.checkFirst, this.overwrite,
                this.download.notifView, this.append, this.silent, this.download.notification,
                AppConfig.ongoingNotifications, this.notify, this.force, this.mode);
    }
}
