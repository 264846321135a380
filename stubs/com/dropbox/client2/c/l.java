/*
 * Stand-in for the Dropbox SDK's app key pair (obfuscated com.dropbox.client2.c.l): the app key and
 * secret, kept as given; the sign-in stand-in does not check them.
 */
package com.dropbox.client2.c;

public class l {

	public final String key;
	public final String secret;

	public l(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
