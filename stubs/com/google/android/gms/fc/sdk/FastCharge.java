package com.google.android.gms.fc.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain stand-in for the fast-charge SDK, which is not rebuilt: it only keeps the SDK's switches
 * in SharedPreferences and charges nothing.
 */
public class FastCharge {

    private static final String PREFS_NAME = "fast_charge_sdk";
    private static final String KEY_MAIN_SWITCH = "main_switch";
    private static final String KEY_USER_SWITCH = "user_switch";

    /**
     * Sets the user's fast-charge switch.
     */
    public static void setDefaultUserSwitchEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_USER_SWITCH, enable).apply();
    }

    /**
     * The main switch of the SDK; on unless it has been turned off.
     */
    public static boolean isMainSwitchEnable(Context context) {
        return prefs(context).getBoolean(KEY_MAIN_SWITCH, true);
    }

    /**
     * The user's switch; off until it is set.
     */
    public static boolean isUserSwitchEnable(Context context) {
        return prefs(context).getBoolean(KEY_USER_SWITCH, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
