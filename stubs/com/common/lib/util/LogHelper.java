package com.common.lib.util;

import android.util.Log;

/**
 * Small working replacement for the common library's logger: writes to android.util.Log.
 */
public class LogHelper {

    private static final String TAG = "CommonLib";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
