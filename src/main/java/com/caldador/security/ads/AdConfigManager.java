package com.caldador.security.ads;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * The ad settings of the result page. The ad config is not read yet, so no slot is enabled and
 * there is no promote card.
 */
public class AdConfigManager {

    private static AdConfigManager instance;

    private AdConfigManager() {
    }

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * The most ads one result list may hold.
     */
    public int getTopLimit() {
        return 0;
    }

    /**
     * Returns the comma-separated card positions of slots 25001 to 25004 on the security scan
     * result, or null for the default positions.
     */
    public String getScanSlots() {
        return null;
    }

    /**
     * Like getScanSlots, for the other result pages.
     */
    public String getOtherSlots() {
        return null;
    }

    public boolean isSlotEnabled(String slotId) {
        return false;
    }

    public boolean hasPromote(String slotName) {
        return false;
    }

    /**
     * Returns the promote card config of the slot, or null when hasPromote is false.
     */
    public AppConfigBean.AdConfigBean.PromoteAdItem getPromote(String slotName) {
        return null;
    }
}
