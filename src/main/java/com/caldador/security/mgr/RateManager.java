package com.caldador.security.mgr;

import android.content.Context;

/**
 * Decides when to ask for a rating. The rules come with the score config later; until then the
 * dialog is never due.
 */
public class RateManager {

    private static RateManager instance;

    private RateManager() {
    }

    public static synchronized RateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }

    public boolean shouldShowDialog() {
        return false;
    }
}
