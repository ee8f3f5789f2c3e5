package com.caldador.security.ui;

import android.app.Activity;

/**
 * Theme helper. The app has a single theme, set in the manifest, so nothing is applied here yet.
 */
public class ThemeUtils
{
    public static void applyTheme(Activity activity)
    {
    }
}
