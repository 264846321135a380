/*
 * Handler that shows a short toast pointing to the Settings menu when a message has message_type
 * 10. The toast appears on AppState.activity, and all other messages are ignored.
 */
package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.utils.DialogUtils;

class MainSpeedHintHandler extends Handler {
    @Override
    public synchronized void handleMessage(Message msg) {

        Bundle b = msg.getData();

        Integer id = (Integer) b.get("message_type");
        if (id != null && id == 10) {
            DialogUtils.showShortTopToast(AppState.activity, "See \"Settings\" Menu for Increasing Speed");
        }
    }
}
