/*
 * Holds the values needed when OK is pressed in DialogUtils.showWebDialog. That call disables the
 * notice for this category and package through VersionNoticeHelper, then sends message type 10.
 * The handler must not be null, since it is used without a check.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Clicking runs DialogUtils.disableNoticeAndNotify with the category, package name and handler held here.
 */
class ProceedClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String category;
    private final String packageName;
    private final Handler handler;

    ProceedClickListener(final Activity activity, final String category, final String packageName, final Handler handler) {
        this.activity = activity;
        this.category = category;
        this.packageName= packageName;
        this.handler= handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogUtils.disableNoticeAndNotify(activity, category, packageName, handler);
    }
}
