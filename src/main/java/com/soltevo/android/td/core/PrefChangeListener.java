/*
 * Keeps the auto-retry alarm in step with the auto-retry preferences while the settings screen is
 * listening. After every change, including keys it does not act on, it redraws that screen's
 * summaries.
 */
package com.soltevo.android.td.core;

import android.content.SharedPreferences;

import com.soltevo.android.td.lib.DownloadUtils;

class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingsActivity settingsActivity;

	PrefChangeListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
		String key) {
		if (key.equals("autoRetryOnIntervalPref") || key.equals("autoRetryIntervalPref")){
			if (SettingsActivity.isAutoRetryOnInterval(settingsActivity.activity))
				DownloadUtils.scheduleRetryAlarm(settingsActivity.activity);
			else
				DownloadUtils.cancelRetryAlarm(settingsActivity.activity);
		}else if (key.equals("autoRetryIncludePausedAndQueuedPref")){
			// Turning on the paused-and-queued option schedules the alarm only when interval retry
			// is also on; turning it off never cancels the alarm.
			if (SettingsActivity.isAutoRetryOnInterval(settingsActivity.activity)){
				if (SettingsActivity.isAutoRetryIncludePausedAndQueued(settingsActivity.activity)){
					DownloadUtils.scheduleRetryAlarm(settingsActivity.activity);
				}
			}
		}
		this.settingsActivity.refreshSummaries();
	}

}
