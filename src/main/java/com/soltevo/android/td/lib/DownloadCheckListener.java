/*
 * Click handler for a row checkbox in DownloadSimpleAdapter's selection mode. It adds or removes
 * the download's dbId in the adapter's shared checkedItems table, then shades the row to match.
 * That is the same state getView reads when it rebinds the row.
 */
package com.soltevo.android.td.lib;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

class DownloadCheckListener implements View.OnClickListener {
	final DownloadSimpleAdapter adapter;
	private final Download download;
	private final View rowView;
	DownloadCheckListener(
	    DownloadSimpleAdapter adapter, Download download, View rowView) {
	  this.adapter = adapter;
	  this.download = download;
	  this.rowView = rowView;
	}

	@Override public void onClick(View view) {
			
		if(((CheckBox) view).isChecked())
		{
		   adapter.checkedItems.put(download.dbId, download.dbId);
		}
		else{
			adapter.checkedItems.remove(download.dbId);
		}	
		
		
		if(adapter.checkedItems.containsKey(download.dbId))
		{
			rowView.setBackgroundColor(Color.DKGRAY);	
		}
		else{
			rowView.setBackgroundColor(Color.TRANSPARENT);	
		}  
		
	}
}
