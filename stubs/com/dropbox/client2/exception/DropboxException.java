/*
 * Stand-in for the Dropbox SDK's exception (com.dropbox.client2.exception.DropboxException), which
 * the SDK stand-in throws when the store refuses a call or the session holds no valid token.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
