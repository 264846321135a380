/*
 * List-choice handler for a sort dialog: item 0 sorts by name, 1 by date and 2 by type, and any
 * other index sorts nothing.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class SortChoiceListener implements
		DialogInterface.OnClickListener {
		final DocsBrowserFragment fragment;

		SortChoiceListener(DocsBrowserFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(DialogInterface dialog, int item) {
         	switch (item) {
                case 0:
                	fragment.sortByName();
                    break;
                case 1:
                   fragment.sortByDate();
                    break;					
                case 2:
                    fragment.sortByType();
                	break;
                default:
                    break;
            }
         	// Cancel runs for every item, unmatched ones included, so the dialog always closes and
         	// any cancel listener set on it fires.
         	dialog.cancel();
        }
    }
