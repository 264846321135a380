/*
 * Stand-in for the Dropbox SDK's Android sign-in session (obfuscated
 * com.dropbox.client2.android.a_2). Not OAuth: starting the browser login, a(Activity), only marks
 * the login started; authenticationSuccessful() is then true and finishAuthentication() takes the
 * access token of the store (DropboxStore, the folder of the "dropbox.store" property), which the
 * server stand-in accepts. unlink() forgets the token.
 */
package com.dropbox.client2.android;

import android.app.Activity;

import com.dropbox.client2.c.l;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.stub.DropboxStore;

public class a_2 {

	private final l appKeys;
	private final Session.AccessType accessType;
	private boolean loginStarted;
	private String token;

	public a_2(l appKeys, Session.AccessType accessType) {
		this.appKeys = appKeys;
		this.accessType = accessType;
	}

	/** Starts the browser login (the stand-in only marks it started). */
	public void a(Activity activity) {
		loginStarted = true;
	}

	/** Sets a saved access token. */
	public void a(String accessToken) {
		token = accessToken;
	}

	public boolean authenticationSuccessful() {
		return loginStarted;
	}

	/** Completes the login started with a(Activity): the session gets the store's token. */
	public String finishAuthentication() throws IllegalStateException {
		if (!loginStarted) { throw new IllegalStateException("The login was not started or did not succeed"); }
		try {
			token = DropboxStore.current().token();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Could not read the store's token: " + e);
		}
		return token;
	}

	public String getOAuth2AccessToken() {
		return token;
	}

	public void unlink() {
		token = null;
		loginStarted = false;
	}
}
