package com.soltevo.android.utils;

/**
 * Raw resource IDs.
 */
public final class RawIds {
    public static final int gtm_analytics = 2131099649; // The Google Tag Manager.
    public static final int eula; // The application's EULA.
    public static final int mimetypes; // The Application's file - mime type map.

    static {
        eula = 2131099648;
        mimetypes = 2131099650;
    }
}
