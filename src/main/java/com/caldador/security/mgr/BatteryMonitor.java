package com.caldador.security.mgr;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery state.
 */
public class BatteryMonitor {

    private static BatteryMonitor instance;

    private final Context context;

    private BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    /**
     * Returns the charge as a fraction from 0 to 1, for example 0.15 for 15%. Returns 0 when the
     * system has not broadcast the battery state.
     */
    public float getBatteryLevel() {
        // Registering a null receiver only reads the last sticky broadcast
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0f;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (scale <= 0) {
            return 0f;
        }
        return (float) level / scale;
    }

    /**
     * Formats minutes as hours and minutes: 135 gives "2h15m", 15 gives "15m".
     */
    public String getTimeText(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "m";
        }
        return hours + "h" + rest + "m";
    }
}
