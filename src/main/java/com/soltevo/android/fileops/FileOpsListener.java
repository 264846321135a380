/*
 * Interface that declares no methods.
 */
package com.soltevo.android.fileops;

public interface FileOpsListener {}
