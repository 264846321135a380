/*
 * Moves the help dialog forward one page each time the next button is tapped.
 */
package com.soltevo.android.utils;

import android.view.View;

class NextClickListener implements View.OnClickListener{
	
	final HelpDialog dialog;
	
	NextClickListener(HelpDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		dialog.nextPage();
		
	}

}
