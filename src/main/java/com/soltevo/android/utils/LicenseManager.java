package com.soltevo.android.utils;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.soltevo.android.config.EulaConfig;

public class LicenseManager {
    // Salt for the license cache obfuscator; use your own random bytes.
    private static final byte[] obfuscatorKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private LicenseChecker checker;
    public String publicKey = "Replace this with your PUBLIC KEY FROM GOOGLE DEV console";
    public LicenseCheckerCallback callback;
    /**
     * Package-private so LicenseCallback can test isFinishing, show toasts and call finish on it.
     */
    final Activity activity;
    public LicenseManager(Activity activity)
    {
        // The initial text of publicKey is replaced here by EulaConfig.lastError before the
        // checker is built, so that value is the key passed to LicenseChecker.
        publicKey = EulaConfig.lastError;
        this.activity = activity;
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback = new LicenseCallback(this);
        AESObfuscator obf = null;
        // Each construction step sits in its own try block, so an exception is printed and the
        // constructor goes on to the next step.
        try
        {
            obf = new AESObfuscator(obfuscatorKey, activity.getPackageName(), deviceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        DialogUtils.logDebug("OkyLicenseManager","deviceID = "+deviceId);
        DialogUtils.logDebug("OkyLicenseManager","obf = "+obf.toString());
        DialogUtils.logDebug("OkyLicenseManager","act = "+activity.toString());

        ServerManagedPolicy policy = null;
        try
        {
            policy = new ServerManagedPolicy(this.activity, obf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            checker = new LicenseChecker(this.activity, policy, publicKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The check starts during construction; checkLicense relies on checker having already
            // been created.
            checkLicense();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void checkLicense() {
        DialogUtils.logDebug("OkyLicenseManager","Checking...");
        checker.checkAccess(callback);
    }
    // Maps a license response / error code to a readable name.
    public String describeResult(final int response) {
        String result = null;
        // Example: 258 maps to ERROR_INVALID_PACKAGE_NAME, while 6 or any other unlisted code
        // falls to "Unknown Error", so the method never returns null.
        switch (response) {
            case 0: result = "LICENSED"; break;
            case 1: result = "NOT_LICENSED"; break;
            case 2: result = "LICENSED_OLD_KEY"; break;
            case 3: result = "ERROR_NOT_MARKET_MANAGED"; break;
            case 4: result = "ERROR_SERVER_FAILURE"; break;
            case 5: result = "ERROR_OVER_QUOTA"; break;
            case 257: result = "ERROR_CONTACTING_SERVER"; break;
            case 258: result = "ERROR_INVALID_PACKAGE_NAME"; break;
            case 259: result = "ERROR_NON_MATCHING_UID"; break;
            default: result = "Unknown Error"; break;
        }
        return result;
    }
}
