package com.caldador.security.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.prefs.PrefsManager;
import com.google.android.gms.fc.sdk.FastCharge;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import mobi.norlevio.browserlibrary.config.RemoteConfig;

/**
 * Helpers for sizes, the app language, usage access and sharing.
 */
public class AppUsageUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Returns the status bar height in pixels, 0 if the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Returns the number part of formatSize: 1536 gives "1.5", 500 gives "500".
     */
    public static String formatSizeValue(long bytes) {
        DecimalFormat format = new DecimalFormat("0.#");
        if (bytes < KB) {
            return String.valueOf(bytes);
        } else if (bytes < MB) {
            return format.format((double) bytes / KB);
        } else if (bytes < GB) {
            return format.format((double) bytes / MB);
        }
        return format.format((double) bytes / GB);
    }

    /**
     * Returns the unit part of formatSize: "B", "KB", "MB" or "GB".
     */
    public static String formatSizeUnit(long bytes) {
        if (bytes < KB) {
            return "B";
        } else if (bytes < MB) {
            return "KB";
        } else if (bytes < GB) {
            return "MB";
        }
        return "GB";
    }

    /**
     * Formats a size in bytes with 1024 steps: 1536 gives "1.5 KB".
     */
    public static String formatSize(long bytes) {
        return formatSizeValue(bytes) + " " + formatSizeUnit(bytes);
    }

    /**
     * Returns the language chosen in the settings, or the device language while it is "AUTO".
     */
    public static String getLanguage(Context context) {
        String language = PrefsManager.getInstance().getAppLanguage(context);
        if ("AUTO".equals(language)) {
            return Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Whether the system has usage access (API 21 and up).
     */
    public static boolean isUsageAccessSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether this app has been given usage access.
     */
    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return checkUsageAccess(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean checkUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // In the default mode the permission itself decides
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Shows a hint over the usage access settings: which switch to turn on.
     */
    public static void showUsageGuide() {
        Toast.makeText(MyApp.getInstance(), R.string.result_usage_guide, Toast.LENGTH_LONG).show();
    }

    /**
     * Shares the image at imgPath, a file in the app's files folder, with the text through the
     * system chooser. The image goes as a content URI of the app's FileProvider, readable by the
     * app chosen.
     *
     * @param targetPackage the app to share with, or "" to let the user choose
     * @param title         the chooser title
     */
    public static void shareImage(Context context, String imgPath, String targetPackage, String title,
            String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(imgPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(targetPackage)) {
            intent.setPackage(targetPackage);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Where the fast charger card goes on the result page: PrefsManager.Choice.first puts it
     * before the general cards, second after them. The place alternates with each card shown.
     */
    public static int getFastChargerChoice() {
        return PrefsManager.getInstance().getFastChargerCardShowCount() % 2 == 0
                ? PrefsManager.Choice.first : PrefsManager.Choice.second;
    }

    /**
     * True when the fast charge guide is on in the config, fast charge is available and not yet
     * on, and the stored interval has passed since the dialog was last shown. A true answer
     * counts as showing the dialog: it stores the time and sets the interval to a day.
     */
    public static boolean shouldShowFastChargeDialog(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        long now = System.currentTimeMillis();
        if (!RemoteConfig.getConfig(context).fastcharge_guid_open || !FastCharge.isMainSwitchEnable(context)
                || FastCharge.isUserSwitchEnable(context)
                || now - prefs.getFastChargerDialogLastShowTime() < prefs.getFastChargerDialogShowIntervalTime()) {
            return false;
        }
        prefs.setFastChargerDialogLastShowTime(now);
        prefs.setFastChargerDialogShowIntervalTime(24 * 60 * 60 * 1000L);
        return true;
    }
}
