/*
 * Click handler with an empty body, so any closing of the dialog is left to the framework.
 */
package com.soltevo.android.td.lib;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
