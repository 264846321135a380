package com.soltevo.android.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file on disk.
 */
public class Md5Util {

	/**
	 * The file's MD5 as 32 lower-case hex digits; "" when the file cannot be read.
	 */
	public static String computeMd5(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
					md.update(buffer, 0, len);
			} finally {
				// Closed in finally, so the file is released even when a read fails.
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			// & 0xff widens each byte to 0–255, so each byte gives exactly two digits, e.g. -1
			// gives "ff".
			for (byte b : md.digest())
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			DialogUtils.logError("Md5Util", "Could not compute MD5 of " + path + ": " + e.getMessage());
			return "";
		}
	}
}
