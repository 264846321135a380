/*
 * Moves the help dialog back one page each time the back button is tapped.
 */
package com.soltevo.android.utils;

import android.view.View;

class PreviousClickListener implements View.OnClickListener{
		
		final HelpDialog dialog;
		
		PreviousClickListener(HelpDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			
			dialog.previousPage();
		}
}
