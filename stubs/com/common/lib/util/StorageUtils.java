package com.common.lib.util;

import android.os.Environment;

import java.io.File;

/**
 * Small working replacement for the common library's storage helper.
 */
public class StorageUtils {

    /**
     * Returns the root of the primary external storage.
     */
    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }
}
