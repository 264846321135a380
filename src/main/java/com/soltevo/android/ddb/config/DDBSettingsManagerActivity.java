/*
 * A settings screen that takes its options from the settings_ddb preference resource;
 * ConfigInitializer registers it as the settings activity.
 */
package com.soltevo.android.ddb.config;

import com.soltevo.android.fileops.DocsSettingsActivity;
import com.soltevo.android.dd.R;

public class DDBSettingsManagerActivity extends DocsSettingsActivity {

    @Override
    public void initOptions() {
       addPreferencesFromResource(R.xml.settings_ddb);

    }

}
