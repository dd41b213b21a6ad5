/*
 * ROOT_PATH is computed once when the class loads, as the external storage directory plus "zdao"
 * and a separator.
 */
package com.pelrofen.zdao.base;

import android.os.Environment;

import java.io.File;

/** Where the app keeps its own files on shared storage (logs, exports); paths end with a separator. */
public final class StorageConfig {
    public static final String ROOT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zdao" + File.separator;

    private StorageConfig() {
    }
}
