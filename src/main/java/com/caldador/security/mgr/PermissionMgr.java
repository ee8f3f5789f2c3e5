package com.caldador.security.mgr;

import com.caldador.security.prefs.PrefsManager;

/**
 * Remembers whether the storage permission has been asked for before.
 */
public class PermissionMgr {

    private static final String KEY_FIRST_REQUEST = "PERMISSION_FIRST_REQUEST";

    private static PermissionMgr instance;

    private PermissionMgr() {
    }

    public static synchronized PermissionMgr getInstance() {
        if (instance == null) {
            instance = new PermissionMgr();
        }
        return instance;
    }

    /**
     * Returns true on the first call ever and false from then on; the answer is stored.
     */
    public boolean isFirstRequest() {
        boolean first = PrefsManager.getInstance().getBoolean(KEY_FIRST_REQUEST, true);
        if (first) {
            PrefsManager.getInstance().putBoolean(KEY_FIRST_REQUEST, false);
        }
        return first;
    }
}
