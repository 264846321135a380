// Stand-in for the Play licensing library's ServerManagedPolicy
// (com.google.android.vending.licensing), which is not served. It grants nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
