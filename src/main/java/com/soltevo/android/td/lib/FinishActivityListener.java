/*
 * Click handler that finishes the held activity on any button without dismissing a dialog first.
 * The activity must be non-null.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
