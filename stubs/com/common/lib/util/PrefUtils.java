package com.common.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small working replacement for the common library's preference helper, the one preference
 * helper of the library: it stores in the file named {@link #PREFS_NAME}.
 */
public class PrefUtils {

    /** The SharedPreferences file shared by all preference helpers of the library. */
    public static final String PREFS_NAME = "common_lib_prefs";

    /**
     * Returns the shared preference file of the library.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
