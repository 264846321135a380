/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.soltevo.android.config;

public class ReservedStub {}
