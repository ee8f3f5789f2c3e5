package com.max.maxlibrary;

import android.content.Context;

/**
 * Plain stand-in for the Max library, which is not rebuilt: it only stores the enable switch
 * in SharedPreferences.
 */
public class MaxConfig {

    private static final String PREFS_NAME = "max_library";
    private static final String KEY_ENABLE = "enable";

    public static void setEnable(Context context, boolean enable) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ENABLE, enable).apply();
    }
}
