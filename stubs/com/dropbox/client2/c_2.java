/*
 * Stand-in for the Dropbox SDK's entry (obfuscated com.dropbox.client2.c_2): one file or folder of
 * the store (DropboxStore) at one revision. a() is the file name, l the revision, e the modified time
 * (as the API writes it), n whether it is deleted.
 */
package com.dropbox.client2;

import com.dropbox.client2.stub.DropboxStore;

public class c_2 {

	public String path;
	public String l;
	public String e;
	public boolean n;

	c_2(DropboxStore.Meta meta) {
		path = meta.path;
		l = meta.rev;
		e = com.dropbox.client2.stub.DropboxStubServer.format(meta.modified);
		n = meta.deleted;
	}

	/** The file name: the last part of the path. */
	public String a() {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
