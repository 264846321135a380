/*
 * Declares an empty final class, which holds no values.
 */
package com.soltevo.android.res2;

public final class EmptyResources {
}
