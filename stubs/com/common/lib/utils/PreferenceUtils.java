package com.common.lib.utils;

import android.content.Context;

import com.common.lib.util.PrefUtils;

/**
 * Small working replacement for the common library's preference helper; stores in the shared
 * file of {@link PrefUtils}.
 */
public class PreferenceUtils {

    public static void putBoolean(Context context, String key, boolean value) {
        PrefUtils.getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        PrefUtils.getPrefs(context).edit().putLong(key, value).apply();
    }
}
