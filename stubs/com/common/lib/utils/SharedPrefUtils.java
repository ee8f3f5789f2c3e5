package com.common.lib.utils;

import android.content.Context;

import com.common.lib.util.PrefUtils;

/**
 * Small working replacement for the common library's preference helper; stores in the shared
 * file of {@link PrefUtils}.
 */
public class SharedPrefUtils {

    public static void putLong(Context context, String key, long value) {
        PrefUtils.getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return PrefUtils.getPrefs(context).getLong(key, defValue);
    }
}
