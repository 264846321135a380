/*
 * Checked exception that stops one chunk's download without marking it failed.
 */
package com.soltevo.android.td.lib;

public class ChunkAbortException extends Exception {
    public ChunkAbortException(String detailMessage) {
        super(detailMessage);
    }
}
