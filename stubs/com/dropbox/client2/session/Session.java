/*
 * Stand-in for the Dropbox SDK's session type (com.dropbox.client2.session.Session): only the access
 * type that the app's settings name.
 */
package com.dropbox.client2.session;

public class Session {

	public enum AccessType { DROPBOX, AUTO }
}
