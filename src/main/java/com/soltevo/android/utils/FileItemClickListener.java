/*
 * Handles taps in the file chooser's list by changing state on the owning FileChooserActivity
 * directly. It updates that activity's current directory, entries, adapter and selected file. The
 * row with id 0 moves up a directory, a directory row descends into it and rebuilds the list, and
 * any other row is handed to the chooser as the selection.
 */
package com.soltevo.android.utils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.logging.Logger;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	
	final FileChooserActivity owner;
	
	FileItemClickListener(FileChooserActivity owner){
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row id, not the position, picks the entry, and id 0 is treated as the "up" row.
		int itemID = (int) id;
		Logger.getLogger("ItemID: " + itemID);
		if (itemID == 0) {
			Logger.getLogger("Top");
			owner.navigateUp();
			owner.adapter = owner.createAdapter();
			owner.applyAdapter(true);
		} 
		else
		{
			
			RowMap row       = (RowMap) owner.entries.get(itemID);
			
			String filepath = (String)row.get("filepath");
			
			owner.selectedFile = new File(filepath);
		
			if (owner.selectedFile == null) {
				new AlertDialog.Builder(owner.activity)
				.setTitle("Access Denied").setMessage("Access Denied").show();
			} 
			else if (owner.selectedFile.isDirectory()) {
				Logger.getLogger("Directory");
				
				// listFiles returns null when the directory cannot be read. In that case the
				// current directory is left unchanged and an alert is shown instead.
				File[] files = owner.selectedFile.listFiles();
				if (files != null) {
					owner.currDir = owner.selectedFile;
					owner.currDirView.setText(owner.selectedFile.getPath());
					owner.populateList(files);
					owner.adapter = owner.createAdapter();
					
					owner.applyAdapter(true);
					
				} else {
					new AlertDialog.Builder(owner.activity)
					.setTitle("Access Denied").setMessage("Cannot list directory").show();
				}			
			} 
			else if (!owner.selectedFile.isDirectory()) {
				Logger.getLogger("Directory");
				owner.selectFile();
			}
		
		}
	}

}
