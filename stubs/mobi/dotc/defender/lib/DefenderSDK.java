package mobi.dotc.defender.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain stand-in for the defender SDK, which is not rebuilt: it only keeps the SDK's switches in
 * SharedPreferences.
 */
public class DefenderSDK {

    private static final String PREFS_NAME = "defender_sdk";
    private static final String KEY_POWER_LIMIT = "power_limit";
    private static final String KEY_DEFENDER_SWITCH = "defender_switch";

    public static void setPowerLimitEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_POWER_LIMIT, enable).apply();
    }

    /**
     * The standby (defender) switch; off until it is set.
     */
    public static boolean getDefenderSwitch(Context context) {
        return prefs(context).getBoolean(KEY_DEFENDER_SWITCH, false);
    }

    public static void setDefenderSwitch(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_DEFENDER_SWITCH, enable).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
