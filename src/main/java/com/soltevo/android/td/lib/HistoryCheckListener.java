/*
 * Click handler for a history row checkbox. Checking adds the download's dbId to
 * HistoryDownloadSimpleAdapter's shared checkedItems and unchecking removes it. The row is then
 * shaded dark grey or cleared by reading membership back, matching what getView applies on rebind.
 */
package com.soltevo.android.td.lib;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

class HistoryCheckListener implements View.OnClickListener {
	final HistoryDownloadSimpleAdapter adapter;
	private final Download download;
	private final View rowView;
	HistoryCheckListener(
			HistoryDownloadSimpleAdapter adapter, Download download, View rowView) {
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
