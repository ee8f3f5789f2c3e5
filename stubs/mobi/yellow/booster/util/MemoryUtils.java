package mobi.yellow.booster.util;

import android.app.ActivityManager;
import android.content.Context;

import battery.yellow.mobi.library.LibraryApp;

/**
 * Small working replacement for the booster library's memory helper. Both values are in bytes and
 * come from the device's ActivityManager.MemoryInfo.
 */
public class MemoryUtils {

    /**
     * Returns the total RAM in bytes, asking ActivityManager through LibraryApp.appContext; 0 if
     * that is not set.
     */
    public static long getTotalMemory() {
        Context context = LibraryApp.appContext;
        return context != null ? getMemoryInfo(context).totalMem : 0L;
    }

    /**
     * Returns the RAM in bytes that the system counts as available.
     */
    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
