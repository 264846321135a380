/*
 * Handler that shows dialogs requested through message bundles. A message_type of 2 shows an HTML
 * dialog built from title and body. A message_type of 9 shows a web dialog that also carries a
 * license, the owner's appId, this package name and this handler. Any other type, or a missing
 * type, is ignored.
 */
package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class HistoryMessageHandler extends Handler {
    final HistoryFragment owner;

    HistoryMessageHandler(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        Bundle b = msg.getData();

        Integer id = (Integer) b.get("message_type");
        if (id != null && id == 2) {
            com.soltevo.android.utils.DialogUtils.showHtmlDialog((String) b.get("title"), (String) b.get("body"), HistoryFragment.activity);
        } else if (id != null && id == 9) {
            com.soltevo.android.utils.DialogUtils.showWebDialog((String) b.get("title"), (String) b.get("body"), (String) b.get("license"),
                    HistoryFragment.activity, owner.appId, this.getClass().getPackage().getName(), this);
        }
    }
}
