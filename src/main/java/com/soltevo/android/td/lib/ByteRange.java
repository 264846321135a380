package com.soltevo.android.td.lib;

/** Start and end byte of a range, with the bytes already read. **/
public class ByteRange {

	long startBytes = 0;
	long endBytes = 0;
	long totalBytesRead = 0;
	
	public ByteRange (long sBytes, long range, long bytesRead){
		startBytes = sBytes;
		// The end is start plus the range length, so a range of 100 from byte 500 ends at 600.
		endBytes = startBytes + range;
		totalBytesRead = bytesRead;
	}
	
	
}
