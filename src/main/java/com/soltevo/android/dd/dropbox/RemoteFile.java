/*
 * Holds one chunked-upload result: remote path, upload id, accepted byte offset and error text.
 */
package com.soltevo.android.dd.dropbox;

public class RemoteFile {
	public String uploadId;
	public long offset;
	public String error;
	public String path;
	public RemoteFile(String path,String uploadId,long offset,String error)
	{
		this.uploadId=uploadId;
		this.offset=offset;
		this.error=error;
		this.path=path;
	}

}
