/*
 * A class with no fields whose only constructor does nothing.
 */
package com.soltevo.android.td.lib;

public class EmptyPlaceholder {
	
	
	public EmptyPlaceholder() {
		
	 }
}
