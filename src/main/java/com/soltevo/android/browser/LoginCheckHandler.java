/*
 * Handler that reads an Integer "message_type" from each message's data bundle and calls the
 * fragment's loginIfNeeded for type 10. Any other type, or a missing key, is ignored.
 */
package com.soltevo.android.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LoginCheckHandler extends Handler {
	final DocsBrowserFragment fragment;

	LoginCheckHandler(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		Bundle data = msg.getData();
		Integer messageId = (Integer) data.get("message_type");
		if (messageId != null) {
			switch (messageId) {

			case 10: // message type 10 triggers a login check
				fragment.loginIfNeeded();
				break;

			default:
				break;
			}
		}
	}
}
