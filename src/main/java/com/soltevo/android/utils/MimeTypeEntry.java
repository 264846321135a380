/*
 * Holds one row of the mime type table, an extension and its type, which MimeTypeRegistry stores
 * by extension for lookups.
 */
package com.soltevo.android.utils;

public class MimeTypeEntry {
	
	String extension;
	String mimeType;
	private String textConversion;

	final MimeTypeRegistry registry;
	
	public MimeTypeEntry(MimeTypeRegistry registry, String extension, String mimeType, String groupIdentifier, String textConversion){
		this.registry = registry;
		this.extension = extension;
		this.mimeType =  mimeType;
		this.textConversion = textConversion;
	}
}
