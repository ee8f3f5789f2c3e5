package com.caldador.security.upgrade;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known about a newer app version. The upgrade config is not read yet, so there is never a
 * newer version.
 */
public class UpgradeInfo {

    private static UpgradeInfo instance;

    private UpgradeInfo() {
    }

    public static synchronized UpgradeInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeInfo();
        }
        return instance;
    }

    public boolean hasNewVersion() {
        return false;
    }

    /**
     * Whether the upgrade prompt is switched on at all.
     */
    public boolean isPromptEnabled() {
        return false;
    }

    /**
     * Whether enough time has passed since the last prompt.
     */
    public boolean isPromptDue() {
        return false;
    }

    /**
     * Returns the lines of the change log; never null.
     */
    public List<String> getChangeLog() {
        return new ArrayList<>();
    }

    public String getVersionName() {
        return "";
    }
}
