/*
 * Checked exception thrown when the server answers with status 400 or higher.
 */
package com.soltevo.android.td.lib;

public class HttpErrorException extends Exception {
    public HttpErrorException(String detailMessage) {
        super(detailMessage);
    }
}
