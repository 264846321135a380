/*
 * Runnable that calls the fragment's finishAuthentication; DropboxFragment starts it on a
 * low-priority thread.
 */
package com.soltevo.android.dd.ui;

class AuthenticateTask implements Runnable {

	  final DropboxFragment fragment;

	  AuthenticateTask(DropboxFragment dropboxFragment) {
	    fragment = dropboxFragment;
	  }

	  @Override
	  public void run() {
	    fragment.finishAuthentication();
	  }
	}
