/*
 * Handler for NewDownloadActivity that acts on Bundle messages keyed by message_type. Type 9 opens
 * a web dialog built from the title, body and license strings. Type 10 shows the speed hint and
 * replays any intent that onCreate deferred. Type 1025, a missing type and any other type do
 * nothing further.
 */
package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.utils.DialogUtils;

class NewDownloadMessageHandler extends Handler {
    final NewDownloadActivity activity;
    NewDownloadMessageHandler(NewDownloadActivity activity) { this.activity=activity; }

    @Override
    public synchronized void handleMessage(Message msg) {

        Bundle bundle = msg.getData();

        // A missing message_type gives null, and each branch below checks for null before
        // comparing.
        Integer type = (Integer) bundle.get("message_type");
        if (type != null && type == 9) {

            DialogUtils.showWebDialog((String) bundle.get("title"), (String) bundle.get("body"),(String)bundle.get("license"),
                    activity.activity, activity.appName, getClass().getPackage().getName(), this);

        }

        else if (type==null || type != 1025) {

            // speed hint, then handle the intent kept back in onCreate
            if (type != null && type == 10) {
                DialogUtils.showShortTopToast(activity.activity, "See \"Settings\" Menu for Increasing Speed");

                // The replay needs only one of the two parts. With null data, parseIntentData
                // falls back to the extras.
                if (activity.savedData!=null || activity.savedExtras!=null ){
                    activity.parseIntentData(activity.savedData, activity.savedExtras);
                    DownloadUtils.handleUri(activity.savedData, activity.activity, false);
                }
            }

        }
    }
}
