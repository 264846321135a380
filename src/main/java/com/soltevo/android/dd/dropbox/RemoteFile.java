package com.soltevo.android.dd.dropbox;

/**
 * Plain value holder for one remote file; no field is checked for null.
 */
public class RemoteFile {
	public String link;
	public long size;
	public String parentId;
	public String fileName;
	public RemoteFile(String fileName,String link,long size,String parentId)
	{
		this.link=link;
		this.size=size;
		this.parentId=parentId;
		this.fileName=fileName;
	}

}
