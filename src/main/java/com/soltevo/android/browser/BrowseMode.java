/*
 * Two view states: SearchTask sets SEARCH, and FileOperationTask sets BROWSE after a listing.
 */
package com.soltevo.android.browser;

public enum BrowseMode {
	SEARCH, BROWSE
}
