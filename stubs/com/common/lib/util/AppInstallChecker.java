package com.common.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Small working replacement for the common library's package helper: install checks through
 * PackageManager, plus this app's version name and channel.
 */
public class AppInstallChecker {

    /** Manifest meta-data key that holds the distribution channel. */
    private static final String META_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";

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
     * Returns the versionName of this app, or "" when it cannot be read.
     */
    public String getVersion() {
        try {
            String name = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns the manifest meta-data "CHANNEL" of this app, or "default" when it is not set.
     */
    public String getChannel() {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A numeric value in the manifest is stored as a number, so it is read as an Object.
            Object channel = meta != null ? meta.get(META_CHANNEL) : null;
            if (channel != null) {
                return String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return DEFAULT_CHANNEL;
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
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
