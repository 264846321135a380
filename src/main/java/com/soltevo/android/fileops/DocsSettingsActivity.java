/*
 * Settings screen whose initHooks sets DocsBrowserFragment.needsReload, marking the browser for
 * reload.
 */
package com.soltevo.android.fileops;

import com.soltevo.android.browser.DocsBrowserFragment;
import com.soltevo.android.td.core.SettingsActivity;

public class DocsSettingsActivity extends SettingsActivity{
    @Override
    public void initHooks() {
        DocsBrowserFragment.needsReload=true;
    }
}
