package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Clicking runs DialogUtils.runDownloadAndNotify with the URL, file name and handler held here.
 */
class ProceedClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String url;
    private final String fileName;
    private final Handler handler;

    ProceedClickListener(final Activity activity, final String url, final String fileName, final Handler handler) {
        this.activity = activity;
        this.url = url;
        this.fileName= fileName;
        this.handler= handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogUtils.runDownloadAndNotify(activity, url, fileName, handler);
    }
}
