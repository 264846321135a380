/*
 * Holds the byte bounds and progress of one part of a download. All four fields are public and
 * mutable, and logDetails writes each of them to the debug log under the Chunk tag.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.DialogUtils;

public class Chunk {
    public long endBytes;
    /**
     * Stored apart from startBytes; the constructor takes both, so the two can hold different
     * values.
     */
    public long originalStartBytes;
    public long startBytes;
    public long totalBytesRead;

    public Chunk(long startBytes, long endBytes, long totalBytesRead, long originalStartBytes) {
        this.startBytes = startBytes;
        this.endBytes = endBytes;
        this.totalBytesRead = totalBytesRead;
        this.originalStartBytes = originalStartBytes;
    }

    public void logDetails() {
        DialogUtils.logDebug("Chunk", "startBytes: " + this.startBytes);
        DialogUtils.logDebug("Chunk", "endBytes: " + this.endBytes);
        DialogUtils.logDebug("Chunk", "totalBytesRead: " + this.totalBytesRead);
        DialogUtils.logDebug("Chunk", "origByteStart: " + this.originalStartBytes);
    }
}
