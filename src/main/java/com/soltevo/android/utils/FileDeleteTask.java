/*
 * Deletes one file on whatever thread runs it and logs the attempt and its outcome. Missing paths
 * and directories are left alone, and any exception is caught and logged so it does not escape the
 * thread.
 */
package com.soltevo.android.utils;

import java.io.File;

class FileDeleteTask implements Runnable {

	private final String filePath;
	FileDeleteTask(final String filePath) {
		this.filePath = filePath;
	}

	public void run() {
		try {
			File f = new File(filePath);
			if (f.exists() && !f.isDirectory()) {
				DialogUtils.logDebug("FileUtils", "Attempt to Delete file: " + f.getPath());
				
				try {
					// Write permission is requested before the delete. Deletion still goes ahead
					// when this method is unavailable.
					f.setWritable(true);
				}catch(NoSuchMethodError exception){
		            //Ignore, setWritable may be unavailable on older platforms
		        }
						
				if (f.delete()) {
					DialogUtils.logDebug("FileUtils", "Delete file Success: " + f.getPath());

				} else {
					DialogUtils.logDebug("FileUtils", "Delete file Failure: " + f.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.logDebug("FileUtils", "Delete Thread Exception: " + e.getMessage());
		}
	}
}
