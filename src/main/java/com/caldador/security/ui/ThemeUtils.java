package com.caldador.security.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.caldador.security.prefs.PrefsManager;

import java.util.Locale;

/**
 * Theme helper. The app has a single theme, set in the manifest; what is applied here is the
 * language chosen in the settings, or the device language while it is "AUTO".
 */
public class ThemeUtils
{
    public static void applyTheme(Activity activity)
    {
        String language = PrefsManager.getInstance().getAppLanguage(activity);
        Locale locale = "AUTO".equals(language) ? Resources.getSystem().getConfiguration().locale
                : new Locale(language);
        Locale.setDefault(locale);
        setLocale(activity.getResources(), locale);
        setLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void setLocale(Resources resources, Locale locale)
    {
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
