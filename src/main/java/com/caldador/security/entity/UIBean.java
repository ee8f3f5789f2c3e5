package com.caldador.security.entity;

/**
 * Holds the drawer menu items.
 */
public class UIBean {

    /**
     * The drawer menu items, in menu order.
     */
    public enum NavigateItemType {
        Booster, PhoneBooster, CPUCOOL, Batter, SdScan, Setting, FeedBack, Share, Update
    }
}
