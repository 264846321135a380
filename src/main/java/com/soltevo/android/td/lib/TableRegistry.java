/*
 * Holds two protected static Hashtables that start null and are shared by all subclasses.
 */
package com.soltevo.android.td.lib;

import java.util.Hashtable;

import com.soltevo.android.utils.BaseActivity;

public class TableRegistry extends BaseActivity {
    protected static Hashtable hostCredentials = null;
    protected static Hashtable secondaryTable = null;
}
