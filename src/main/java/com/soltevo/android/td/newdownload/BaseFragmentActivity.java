/*
 * A FragmentActivity base whose onCreate only passes the saved-state bundle on to the superclass.
 */
package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    
    @Override
    protected void onCreate( Bundle bundle ) {
        super.onCreate( bundle );
    }
}
