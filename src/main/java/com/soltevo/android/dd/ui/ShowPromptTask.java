package com.soltevo.android.dd.ui;

/**
 * Shows the save prompt on the main thread.
 */
class ShowPromptTask implements Runnable {
	 final DropboxFragment fragment;

	  ShowPromptTask(DropboxFragment DropboxFragment) {
	    fragment = DropboxFragment;
	  }

	  @Override
	  public void run() {
	    fragment.startRestoreAllTask();
	  }

}
