/*
 * Receives the result of a license check run by LicenseManager and reacts on that manager's
 * activity: success and application errors are logged, while a denial is logged, toasted and
 * closes the activity.
 */
package com.soltevo.android.utils;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.soltevo.android.config.EulaConfig;

class LicenseCallback implements LicenseCheckerCallback
{
    final LicenseManager manager;
    LicenseCallback(LicenseManager m)
    {
        manager = m;
    }
    @Override
    public void allow(final int response)
    {
        // Each callback first returns if the activity is already finishing, so no toast or finish
        // call reaches a closing screen.
        if (manager.activity.isFinishing()) {
            return;
        }
        DialogUtils.logDebug("OkyLicenseManager","User Authorization Complete!");
        // The toast appears only when EulaConfig.wifiOnly is true; the log line is written either
        // way.
        if(EulaConfig.wifiOnly)
            DialogUtils.showLongCenterToast(manager.activity.getApplicationContext(),"User Authorization Complete!");
    }
    @Override
    public void dontAllow(final int response) {
        if (manager.activity.isFinishing()) {
            return;
        }
        DialogUtils.logDebug("OkyLicenseManager","User Authorization Failed!");
        DialogUtils.showLongCenterToast(manager.activity.getApplicationContext(),"User Authorization Failed!");
        manager.activity.finish();
    }
    @Override
    public void applicationError(final int response) {
        if (manager.activity.isFinishing()) { return; }

        final String s = String.format("Application error: %1$s", response);
        // For example, response 257 gives "Application error: 257: ERROR_CONTACTING_SERVER".
        final String describe = manager.describeResult(response);
        DialogUtils.logDebug("OkyLicenseManager",s + ": "+describe);
        if(EulaConfig.wifiOnly)
            DialogUtils.showLongCenterToast(manager.activity.getApplicationContext(),s+": "+describe);
    }
}
