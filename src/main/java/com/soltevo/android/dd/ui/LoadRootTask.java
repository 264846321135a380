package com.soltevo.android.dd.ui;

/**
 * Loads the root folder on the main thread.
 */
class LoadRootTask implements Runnable {
	 final DropboxFragment fragment;

	  LoadRootTask(DropboxFragment dropboxFragment) {
	    fragment = dropboxFragment;
	  }

	  @Override
	  public void run() {
	    fragment.openRootFolder();
	  }

}
