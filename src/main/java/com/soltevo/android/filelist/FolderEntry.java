package com.soltevo.android.filelist;

/**
 * One level of the browsed folder path: the folder's listing link, its shown path name, the
 * parent's listing link, the parent's label and the folder's own id.
 */
public class FolderEntry {
	public String link;
	public String path;
	public String parentLink;
	public String label;
	public String id;

	/**
	 * Each argument is stored as given, with no checks, so any field may be null.
	 */
	public FolderEntry(String link, String path, String parentLink, String label, String id) {
		this.link = link;
		this.path = path;
		this.parentLink = parentLink;
		this.label = label;
		this.id = id;
	}
}
