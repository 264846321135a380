// Stand-in for the Play licensing library's AESObfuscator (com.google.android.vending.licensing),
// which is not served. The stand-in caches no licence answer, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
