package com.caldador.security.utils;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtils {

    private static final String TAG = "security";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
