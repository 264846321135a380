/*
 * Passes each new checked state of a help dialog's "don't show again" box on to that dialog's
 * controller.
 */
package com.soltevo.android.utils;

import android.widget.CompoundButton;

class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
	
	final HelpDialog dialog;
	
	DontShowAgainListener(HelpDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.controller.onDontShowAgainChanged(isChecked);
		
	}

	

}
