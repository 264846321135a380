/*
 * A public class with no fields or methods, so its instances carry no state.
 */
package com.soltevo.android.td.lib;

public class EmptyHolder {
}
