/*
 * Static Dropbox configuration: the settings screen class, the app key and secret, and the access
 * type, which defaults to AUTO.
 */
package com.soltevo.android.dd.settings;

import com.dropbox.client2.session.Session;

public class DropboxSettings {

	@SuppressWarnings("unchecked")
	public static Class settingsActivity=SessionPrefs.class;
	public static String appKey;
	public static String appSecret;
	public static Session.AccessType accessType = Session.AccessType.AUTO;
    
}
