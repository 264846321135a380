package com.soltevo.android.td.lib;

/**
 * What a Content-Disposition probe found: the file name from the header, the redirect location
 * (null when there was no redirect) and the Content-Length header (-1 when missing).
 */
public class ContentDispositionResult {
	public String name;
	public String redirectUrl;
	public long contentLength;

	/**
	 * The fields are public and mutable, and the constructor keeps its arguments as given,
	 * including null and -1.
	 */
	public ContentDispositionResult(String name, String redirectUrl, long contentLength) {
		this.name = name;
		this.redirectUrl = redirectUrl;
		this.contentLength = contentLength;
	}
}
