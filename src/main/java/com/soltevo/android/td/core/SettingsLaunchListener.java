/*
 * Handles a click on the download-directory preference by building the chooser intent from the
 * settings activity and passing it to the file manager helper; returning true marks the click as
 * handled.
 */
package com.soltevo.android.td.core;

import android.content.Intent;
import android.preference.Preference;

import com.soltevo.android.td.lib.DownloadUtils;

class SettingsLaunchListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	SettingsLaunchListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	
	@Override
	public boolean onPreferenceClick(Preference thisPreference) {
		Intent intent = settingsActivity.createSettingsIntent();
		DownloadUtils.openFileManager(settingsActivity, intent);
		return true;
	}

}
