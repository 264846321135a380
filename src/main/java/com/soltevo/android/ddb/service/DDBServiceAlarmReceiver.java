/*
 * A retry-alarm receiver whose library-setup hook logs a debug line and then applies the app's
 * one-time configuration.
 */
package com.soltevo.android.ddb.service;

import android.content.Context;

import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.td.lib.receiver.RetryAlarmReceiver;
import com.soltevo.android.utils.DialogUtils;

public class DDBServiceAlarmReceiver extends RetryAlarmReceiver {
	
	@Override
	public void initLib(Context context) {
		DialogUtils.logDebug("DDBServiceAlarmReceiver","Setting up Lib");
		// If the alarm fires in a fresh process, this call does the full setup; otherwise it
		// returns at once.
		ConfigInitializer.configure(context);
	}
	
}
