/*
 * Runnable that shows the save-credentials dialog; finishAuthentication posts it to the main
 * looper.
 */
package com.soltevo.android.dd.ui;

class ShowPromptTask implements Runnable {
	 final DropboxFragment fragment;

	  ShowPromptTask(DropboxFragment dropboxFragment) {
	    fragment = dropboxFragment;
	  }

	  @Override
	  public void run() {
	    fragment.showSaveCredentialsDialog();
	  }

}
