package com.soltevo.android.utils;

/**
 * Placeholder class.
 */
public final class Placeholder {
}
