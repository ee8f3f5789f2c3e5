package com.caldador.security.mgr;

/**
 * Decides whether the junk cleaner has work to do. There is no junk scan yet, so it never has.
 */
public class CleanManager {

    private static CleanManager instance;

    private CleanManager() {
    }

    public static synchronized CleanManager getInstance() {
        if (instance == null) {
            instance = new CleanManager();
        }
        return instance;
    }

    public boolean needClean() {
        return false;
    }
}
