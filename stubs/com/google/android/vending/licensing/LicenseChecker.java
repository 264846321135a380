// Stand-in for the Play licensing library's LicenseChecker (com.google.android.vending.licensing),
// which is not served. There is no licence server: every check is refused (dontAllow with
// NOT_LICENSED), whatever the key, policy or settings.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** Response code of a refused check (NOT_LICENSED). */
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
