package com.stat.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the statistics SDK, which is not rebuilt: reports are written to the log
 * and sent nowhere.
 */
public class StatAgent {

    private static final String TAG = "StatAgent";

    private static StatAgent sInstance;

    private final Context mContext;

    private StatAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StatAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatAgent(context);
        }
        return sInstance;
    }

    public void reportLaunch() {
        Log.i(TAG, "launch " + mContext.getPackageName());
    }
}
