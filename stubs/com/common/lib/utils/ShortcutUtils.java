package com.common.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.common.lib.util.PrefUtils;

/**
 * Small working replacement for the common library's home-screen shortcut helper. Launchers do
 * not let apps read their shortcuts, so a shortcut counts as present once it has been requested
 * here; the request is remembered in the shared file of {@link PrefUtils}.
 */
public class ShortcutUtils {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String KEY_PREFIX = "shortcut_requested:";

    /**
     * Every method takes its own Context, so nothing is kept from this one.
     */
    public ShortcutUtils(Context context) {
    }

    /**
     * Returns the broadcast action that asks the launcher to add a shortcut.
     */
    public String getShortcutAction() {
        return ACTION_INSTALL_SHORTCUT;
    }

    /**
     * Returns whether a shortcut with this name was already requested through this action.
     */
    public boolean hasShortcut(Context context, String appName, String action) {
        return PrefUtils.getPrefs(context).getBoolean(key(action, appName), false);
    }

    /**
     * Asks the launcher for a shortcut named after the app label that opens target, and records
     * the request. launcherClassName is not needed for that: the shortcut starts target itself.
     */
    public void addShortcut(Context context, Class<?> target, int iconRes, String launcherClassName) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(context, target);

        Intent install = new Intent(getShortcutAction());
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(install);

        PrefUtils.getPrefs(context).edit().putBoolean(key(getShortcutAction(), appName), true).apply();
    }

    private static String key(String action, String appName) {
        return KEY_PREFIX + action + ":" + appName;
    }
}
