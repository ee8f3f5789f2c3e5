package com.common.lib.utils;

import com.common.lib.util.LogHelper;

/**
 * Small working replacement for the common library's logger (second name of
 * com.common.lib.util.LogHelper): writes to android.util.Log.
 */
public class LogUtil {

    public static void log(String msg) {
        LogHelper.log(msg);
    }
}
