package com.soltevo.android.utils;

/**
 * The Dropbox login of this process; accessToken starts empty, while accountName stays null until set.
 */
public class LoginSession {
    public static String accountName;
    /**
     * Set to "" here, so it is non-null until code assigns null.
     */
    public static String accessToken = "";
}
