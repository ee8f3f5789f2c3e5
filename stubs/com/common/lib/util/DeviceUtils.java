package com.common.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Small working replacement for the common library's device info helper.
 */
public class DeviceUtils {

    /**
     * Returns the language code of the default locale, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the display size in pixels as "WxH", e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns the country code of the default locale, e.g. "US"; there is no location lookup.
     */
    public static String getGeo(Context context) {
        return Locale.getDefault().getCountry();
    }
}
