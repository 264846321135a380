/*
 * Ad network choices; EulaConfig's primary and secondary provider fields hold these.
 */
package com.soltevo.android.config;

public enum AdProvider {
    ADMOB,
    TAPIT,
    JUMPTAP,
    MILLENIALMEDIA,
    MOPUB,
    CUSTOM,
}
