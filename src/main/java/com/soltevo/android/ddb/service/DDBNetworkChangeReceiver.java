/*
 * A network-change receiver whose library-setup hook logs a debug line and then applies the app's
 * one-time configuration.
 */
package com.soltevo.android.ddb.service;

import android.content.Context;

import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.td.lib.receiver.NetworkChangeReceiver;
import com.soltevo.android.utils.DialogUtils;

public class DDBNetworkChangeReceiver extends NetworkChangeReceiver {

	@Override
	public void initLib(Context context) {
		DialogUtils.logDebug("DDBNetworkChangeReceiver","Setting up Lib");
		// On later broadcasts, configure returns at once.
		ConfigInitializer.configure(context);
	}

}
