package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Clears the flag, both the bare key that getFlag readers wait on and the per-version key that
 * isVersionFlagSet reads, then sends message type 10 if a handler was given.
 */
class LicenseAcceptListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String prefKey;
    private final Handler handler;

    LicenseAcceptListener(final Activity activity, final String prefKey, final Handler handler) {
        this.activity = activity;
        this.prefKey = prefKey;
        this.handler= handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogUtils.clearFlag(activity, prefKey);
        DialogUtils.clearFlag(activity, prefKey + DialogUtils.getVersionName(activity));
        if (handler != null)
                DialogUtils.sendMessage(handler, 10);
    }
}
