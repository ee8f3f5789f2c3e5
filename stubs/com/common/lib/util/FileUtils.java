package com.common.lib.util;

import java.io.File;

/**
 * Small working replacement for the common library's file helper.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the file (or empty folder); returns whether it was deleted.
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
