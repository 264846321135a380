package com.soltevo.android.td.core;

/**
 * Request and result codes for the settings and new-download screens.
 */
public class ActivityResultCodes {
	public static final int SETTINGS = 2100;
	/**
	 * These three names are aliases of SETTINGS, so all of them are 2100.
	 */
	public static final int SETTINGS_REQUEST = SETTINGS;
	public static final int settingsRequest = SETTINGS;
	public static final int settingsResultCode = SETTINGS;
	public static final int addDownloadRequest = 2101;
}
