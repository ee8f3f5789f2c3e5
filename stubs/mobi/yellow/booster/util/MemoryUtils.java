package mobi.yellow.booster.util;

import android.app.ActivityManager;
import android.content.Context;

import battery.yellow.mobi.library.LibraryApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Small working replacement for the booster library's memory helper. Both values are in bytes.
 */
public class MemoryUtils {

    private static final String MEMINFO = "/proc/meminfo";

    /**
     * Returns the total RAM in bytes from the MemTotal line of /proc/meminfo. When that file
     * cannot be read, ActivityManager is asked through LibraryApp.appContext; 0 if that is not
     * set either.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MEMINFO))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Format: "MemTotal:        3801556 kB"
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.trim().split("\\s+");
                    return Long.parseLong(parts[1]) * 1024L;
                }
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable or unexpected format: fall back to ActivityManager below.
        }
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
