/*
 * When run, shows a long bottom toast whose text is the download's database id turned into a
 * string.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.DialogUtils;

class LogProgressRunnable implements Runnable {
    final Download download;

    LogProgressRunnable(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        DialogUtils.showLongBottomToast(Download.appContext, this.download.dbId + "");
    }
}
