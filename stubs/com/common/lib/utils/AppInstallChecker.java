package com.common.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Small working replacement for the common library's package helper (second name of
 * com.common.lib.util.AppInstallChecker, to which the install check and channel are handed).
 */
public class AppInstallChecker {

    private static AppInstallChecker sInstance;

    private final Context mContext;

    private AppInstallChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppInstallChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInstallChecker(context);
        }
        return sInstance;
    }

    /**
     * Returns the manifest meta-data "CHANNEL" of this app, or "default" when it is not set.
     */
    public static String getChannel(Context context) {
        return com.common.lib.util.AppInstallChecker.getInstance(context).getChannel();
    }

    /**
     * Returns the class name of this app's launcher activity, or null when it has none.
     */
    public String getLauncherClassName() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        return component != null ? component.getClassName() : null;
    }

    /**
     * Returns whether a package with this name is installed.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        return com.common.lib.util.AppInstallChecker.isInstalled(context, pkg);
    }
}
