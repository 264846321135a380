/*
 * Three constants naming a source to read content from.
 */
package com.soltevo.android.config;

public enum  AssetSource {
    FILESYSTEM,
    ASSETS,
    RESOURCES
}
