package mobi.norlevio.browserlibrary.analyse;

import android.content.Context;
import android.util.Log;

/**
 * A plain stand-in for an analytics service. It keeps the values it is given in static fields,
 * and every report made through the reporters is written as one line to the log, together with
 * these values.
 */
public class AnalyseConfig {

    private static final String TAG = "Analyse";

    private static Context sContext;
    private static String sChannel = "";
    private static int sProtectionState;
    private static int sUsageAccessState;

    public static void init() {
        Log.i(TAG, "init");
    }

    /**
     * Keeps the application context, so an activity passed here is not held.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    /**
     * 1 when real-time protection is on, 0 when it is off.
     */
    public static void setProtectionState(int state) {
        sProtectionState = state;
    }

    /**
     * 1 when usage access is granted, 0 otherwise.
     */
    public static void setUsageAccessState(int state) {
        sUsageAccessState = state;
    }

    /**
     * Writes one event line with the kept state to the log.
     */
    static void log(String event) {
        Log.i(TAG, event + " [channel=" + sChannel + ", protection=" + sProtectionState
                + ", usage=" + sUsageAccessState + ", context=" + (sContext != null) + "]");
    }
}
