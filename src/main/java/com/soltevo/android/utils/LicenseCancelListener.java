/*
 * When the license dialog is cancelled, this cancels all notifications and ends the process,
 * unless the per-version flag has been cleared. isVersionFlagSet reads true for an absent key, so
 * a license never accepted counts as set.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

class LicenseCancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;
    private final String prefKey;

    LicenseCancelListener(final Activity activity, final String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (DialogUtils.isVersionFlagSet(activity, prefKey)) {
            NotificationHelper.cancelAllNotifications(activity);
            System.exit(0);
        }
    }
}
