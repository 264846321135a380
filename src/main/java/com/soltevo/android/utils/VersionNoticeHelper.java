package com.soltevo.android.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

public class VersionNoticeHelper {

	/**
	 * Stores a false flag under the key "category:versionName" for the given package.
	 */
	public void disableForVersion(Activity act, String category,
			String packageName) {
		PackageInfo pInfo = null;
		try {
			pInfo = act.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor prefEditor = pref.edit();
		// If the package is not found, pInfo stays null and this line throws.
		prefEditor.putBoolean(category + ":" + pInfo.versionName, false);
		prefEditor.commit();
	}

	/**
	 * Shows the license dialog for version v1.2 when the version flag check
	 * passes or when this is not the initial run.
	 * @param act
	 * @param handler
	 * @param isInitialRun
	 */
	public static void showVersionNotice(Activity act, final Handler handler,
			boolean isInitialRun) {
		String version = "v1.2";
		// On the initial run the dialog shows only when the flag for "v1.2" is set; otherwise it
		// always shows.
		if (DialogUtils.isVersionFlagSet(act, version) || !isInitialRun) {
			DialogUtils.showLicenseDialog(act, version, handler);
		}
	}

}
