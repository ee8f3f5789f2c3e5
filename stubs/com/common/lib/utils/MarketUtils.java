package com.common.lib.utils;

import android.content.Context;

/**
 * Small working replacement for the common library's store helper (second name of
 * com.common.lib.util.MarketUtils).
 */
public class MarketUtils {

    /**
     * Opens the store page of the package, or its web page when no store app is present.
     */
    public static void openMarket(Context context, String pkg) {
        com.common.lib.util.MarketUtils.openMarket(context, pkg);
    }
}
