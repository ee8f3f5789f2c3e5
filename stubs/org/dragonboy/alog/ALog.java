package org.dragonboy.alog;

import android.util.Log;

/**
 * Small working replacement for the ALog logging library: writes to android.util.Log.
 */
public class ALog {

    /**
     * Logs msg with the given android.util.Log priority (2 = VERBOSE ... 7 = ASSERT).
     */
    public static void d(String tag, int level, String msg) {
        Log.println(level, tag, String.valueOf(msg));
    }
}
