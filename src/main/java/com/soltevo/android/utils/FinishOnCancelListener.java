/*
 * When the dialog is cancelled, it finishes the given activity, or its parent activity when it is
 * embedded in one, so backing out of the dialog closes that screen.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    FinishOnCancelListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (activity.getParent() == null)
            activity.finish();
        else
        	activity.getParent().finish();
    }
}
