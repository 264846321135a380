package com.soltevo.android.utils;

/**
 * Holds the process-wide MIME registry; ConfigInitializer sets it at start-up.
 */
public class AppHolder {
	/**
	 * It is static, so every component in the process shares one registry.
	 */
	public static MimeTypeRegistry mimeTypes;
}
