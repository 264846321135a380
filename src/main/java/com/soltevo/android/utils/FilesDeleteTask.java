/*
 * Deletes a batch of files on the running thread, skipping missing paths and directories. If any
 * delete returns false, it shows one long toast at the end. An exception stops the remaining paths
 * but still passes through finally, so failures counted before it are still reported.
 */
package com.soltevo.android.utils;

import android.content.Context;

import java.io.File;

class FilesDeleteTask implements Runnable {

	private final String[] filePaths;
	private final Context context;
	FilesDeleteTask(final Context context, final String[] filePaths) {
		this.filePaths = filePaths;
		this.context = context;
	}

	public void run() {
		
		// Set only when delete returns false. A thrown exception is logged without setting it.
		boolean anyDeleteError = false;
		try {
			
			File f;
			for(int i = 0; i < filePaths.length; ++i){
				f = new File(filePaths[i]);
				if (f.exists() && !f.isDirectory()) {
					DialogUtils.logDebug("FileUtils", "Attempt to Delete file: " + f.getPath());

					try {
						f.setWritable(true);
					}catch(NoSuchMethodError exception){
			            //Ignore, setWritable may be unavailable on older platforms
			        }
				
					if (f.delete()) {
						DialogUtils.logDebug("FileUtils", "Delete file Success: " + f.getPath());
					} else {
						DialogUtils.logError("FileUtils", "Delete file Failure: " + f.getPath());
						anyDeleteError = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.logDebug("FileUtils", "Delete Thread Exception: " + e.getMessage());
		} finally {
			// One toast covers every failed file rather than one toast per file.
			if(anyDeleteError)
				DialogUtils.showLongCenterToast(context, "Some Files could not be deleted");
		}
		
		
	}
}
