/*
 * Reports available memory in bytes by passing the application context to MemoryUtils, through one
 * lazily created instance. getInstance is synchronized, so concurrent first calls create only one.
 */
package com.caldador.security.mgr;

import com.caldador.security.MyApp;

import mobi.yellow.booster.util.MemoryUtils;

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
        return MemoryUtils.getAvailableMemory(MyApp.getInstance());
    }
}
