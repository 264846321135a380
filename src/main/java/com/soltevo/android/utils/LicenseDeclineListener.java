/*
 * Declining writes true under prefKey with an empty version suffix, setting back the bare key that
 * LicenseAcceptListener clears. It then cancels all notifications and ends the process with
 * System.exit(0).
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

class LicenseDeclineListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String prefKey;

    LicenseDeclineListener(final Activity activity, final String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogUtils.setVersionFlag(activity, "", prefKey);
        NotificationHelper.cancelAllNotifications(activity);
        System.exit(0);
    }
}
