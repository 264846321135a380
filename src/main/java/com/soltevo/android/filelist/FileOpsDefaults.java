/*
 * Empty class; FileOpsHelper keeps a static field of this type set to null.
 */
package com.soltevo.android.filelist;

public class FileOpsDefaults {
}
