/*
 * Declares a final class with no members or behavior.
 */
package com.soltevo.android.res;

public final class AttrIds {}
