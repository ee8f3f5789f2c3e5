package com.caldador.security.mgr;

import android.app.ActivityManager;
import android.content.Context;

import com.caldador.security.MyApp;

/**
 * Reads the memory state.
 */
public class MemoryManager {

    private static MemoryManager instance;

    private MemoryManager() {
    }

    public static synchronized MemoryManager getInstance() {
        if (instance == null) {
            instance = new MemoryManager();
        }
        return instance;
    }

    /**
     * Returns the available memory in bytes.
     */
    public long getAvailableMemory() {
        ActivityManager am = (ActivityManager) MyApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
