package com.soltevo.android.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.soltevo.android.config.AssetSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class maps extensions to mime types as well as offers utility to group
 * mime types to it's own name sets etc.
 * 
 */
public class MimeTypeRegistry {

	/**
	 * Column order of each semicolon-separated CSV line; getColumn maps by position.
	 */
	String[] columnNames = new String[] { "TYPE", "EXTENSION", "GROUP",
			"TEXT_CONVERSION_METHOD" };

	private String registryName = "MimeTypes";

	public boolean includeAllText;

	public Hashtable groups;

	private Map extensionMap = new HashMap();

	public MimeTypeRegistry(Context context) {
		// The trailing 1 is passed through to readLines unchanged.
		ArrayList<String> list = FileUtils.readLines(context,
				"defs/mimetypes.csv", AssetSource.RESOURCES,
				RawIds.mimetypes, 1);

		groups = new Hashtable();
		MimeGroup allTextFiles = new MimeGroup(this, "All Text");
		allTextFiles.hasText = true;
		// includeAllText is still false while the constructor runs, so the "All Text" group is
		// never registered here.
		if (includeAllText) {
			groups.put("All Text", allTextFiles);
		}

		for (String item : list) {
			String extension = getColumn(item, "EXTENSION");
			String mimeType = getColumn(item, "TYPE");
			String groupIdentifier = getColumn(item, "GROUP");
			String textConversion = getColumn(item, "TEXT_CONVERSION_METHOD");
			// Lines without a group are skipped entirely and never reach extensionMap.
			if (groupIdentifier != null && !groupIdentifier.equals("")) {
				MimeTypeEntry entry = new MimeTypeEntry(this, extension,
						mimeType, groupIdentifier, textConversion);
				MimeGroup mGroup;
				/* create group if necessary */
				if (!groups.containsKey(groupIdentifier)) {
					mGroup = new MimeGroup(this, groupIdentifier);
					groups.put(groupIdentifier, mGroup);
				}
				mGroup = (MimeGroup) groups.get(groupIdentifier);
				/************************* add extension to group */
				if (!mGroup.extensions.containsKey(extension)) {
					mGroup.extensions.put(extension, textConversion);
					if (textConversion != null
							&& !textConversion.trim().equals("")) {
						mGroup.hasText = true;
					}
					if (includeAllText && mGroup.hasText) {
						allTextFiles.extensions.putAll(mGroup.extensions);
					}
				}
				/************************* add extension to registry */
				this.extensionMap.put(extension, entry);
			}
		}
	}

	/**
	 * Returns the column whose position matches colName with quotes removed; a quoted "null" cell
	 * or a missing column gives "".
	 */
	private String getColumn(String entry, String colName) {
		if (entry != null) {
			String[] cols = entry.split(";");
			for (int i = 0; i < cols.length; i++) {
				if (!cols[i].equals("\"null\"")) {
					// A line with more than four cells throws ArrayIndexOutOfBoundsException here.
					if (columnNames[i].equals(colName)) {
						return cols[i].replace("\"", "");
					}
				}
			}
			return "";
		} else {
			return "";
		}
	}

	/**
	 * Gets the mime type for the given extension. This first tries the Android
	 * pre-installed mime types; if none is found, or if the registry is
	 * preferred, it tries the registered mime types.
	 * 
	 * @param extension
	 *            the extension of the mime type that is searched for
	 * @param preferRegistry
	 *            whether to look up the registry even if Android knows the
	 *            extension
	 * @return a string containing the MIME type of the given extension if it
	 *         is found, otherwise MIME-ANY
	 */
	public String getMimeType(String extension, boolean preferRegistry) {

		// Accepts ".PDF" as well as "pdf"; both become "pdf".
		String ext = extension.toLowerCase();
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		String result = "*/*"; // MIME-ANY as default
		if (ext.length() > 0) {
			MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
			result = mimeMap.getMimeTypeFromExtension(ext);
			if (result == null || preferRegistry) {/* try mime types registry */
				result = getRegisteredMimeType(ext);
				// The registry gives MIME-ANY for an extension it lacks; Android's type is then kept.
				if (result.equals("*/*") && mimeMap.getMimeTypeFromExtension(ext) != null) {
					result = mimeMap.getMimeTypeFromExtension(ext);
				}
			}
		}
		return result;
	}

	/**
	 * Gets the registered mime type for the given extension obtained from the
	 * registry.
	 * 
	 * @param extension
	 *            the extension of the mime type that is searched for
	 * @return a string containing the MIME type of the given extension if it
	 *         is found, otherwise MIME-ANY
	 */
	public String getRegisteredMimeType(String extension) {
		// Normalises case and a leading dot the same way as getMimeType.
		String ext = extension.toLowerCase();
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		String result = "*/*"; // MIME-ANY as default
		if (ext.length() > 0) {
			MimeTypeEntry mentry = (MimeTypeEntry) this.extensionMap.get(ext.toLowerCase());
			if (mentry == null) {
				result = "*/*";
			} else {
				result = mentry.mimeType;
				if (result == null) {
					result = "*/*";
				}
			}
		}
		return result;
	}

}
