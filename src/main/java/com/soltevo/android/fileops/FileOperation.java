/*
 * Kinds of file operation, passed to FileOpsHelper's performOperation and runOperation.
 */
package com.soltevo.android.fileops;

public enum FileOperation {
    LIST,
    CREATE_FOLDER,
    DELETE,
    COPY,
    MOVE,
    TRASH,
    RENAME,
    RESTORE
}
