package com.caldador.security.ads;

import com.caldador.security.MyApp;

import mobi.norlevio.browserlibrary.config.RemoteConfig;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * The ad settings of the result page, read from the config's adConfig each time: nativeAd for the
 * ad slots, promoteAd for the promote cards by slot name ("BATTERY", "BOOST").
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

    private AppConfigBean.AdConfigBean getConfig() {
        return RemoteConfig.getConfig(MyApp.getInstance()).getAdConfigBean();
    }

    /**
     * The nativeAd section, null when the config has none.
     */
    private AppConfigBean.AdConfigBean.NativeAd getNativeAd() {
        return getConfig().nativeAd;
    }

    /**
     * The most ads one result list may hold.
     */
    public int getTopLimit() {
        AppConfigBean.AdConfigBean.NativeAd nativeAd = getNativeAd();
        return nativeAd == null || nativeAd.getTopLimit() == null ? 0 : nativeAd.getTopLimit();
    }

    /**
     * Returns the comma-separated card positions of slots 25001 to 25004 on the security scan
     * result, or null for the default positions.
     */
    public String getScanSlots() {
        return getNativeAd() == null ? null : getNativeAd().getPositionInScan();
    }

    /**
     * Like getScanSlots, for the other result pages.
     */
    public String getOtherSlots() {
        return getNativeAd() == null ? null : getNativeAd().getPositionInElse();
    }

    /**
     * The nativeAd switch holds for every slot.
     */
    public boolean isSlotEnabled(String slotId) {
        return getNativeAd() != null && getNativeAd().isAvailable();
    }

    public boolean hasPromote(String slotName) {
        AppConfigBean.AdConfigBean.PromoteAdItem item = getPromote(slotName);
        return item != null && item.isAvailable();
    }

    /**
     * Returns the promote card config of the slot, or null when the config has none.
     */
    public AppConfigBean.AdConfigBean.PromoteAdItem getPromote(String slotName) {
        return getConfig().importAd == null ? null : getConfig().importAd.get(slotName);
    }
}
