package com.soltevo.android.utils;

import java.util.Hashtable;

/**
 * A mime group is a collection of mime types
 * usually with similar properties e.g. from same platform/vendor.
 */
public class MimeGroup {
	
	/**
	 * Maps each extension to its text conversion method.
	 */
	public Hashtable extensions;
	public String name; // the group name
	public boolean hasText; // whether the group has a text conversion method
	
	final MimeTypeRegistry registry;
	public MimeGroup(MimeTypeRegistry registry, String name){
		this.registry = registry;
		extensions = new Hashtable();
		this.name = name;
	}

}
