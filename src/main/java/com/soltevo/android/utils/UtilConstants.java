package com.soltevo.android.utils;

/**
 * Shared mutable text holders; currentText starts empty, while defaultText stays null until set.
 */
public class UtilConstants {
    public static String defaultText;
    public static String currentText = "";
}
