package com.common.lib.utils;

import android.content.Context;

import com.common.lib.util.PrefUtils;

/**
 * Small working replacement for the common library's preference helper; stores in the shared
 * file of {@link PrefUtils}.
 */
public class SpUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefUtils.getPrefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefUtils.getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefUtils.getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
