/*
 * Holds a single settings identifier as a compile-time int constant.
 */
package com.soltevo.android.res2;

public final class SettingsIds {

    public static final int settings_debug = 2131034113;
}
