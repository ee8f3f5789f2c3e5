/*
 * Reports whether this app holds two permissions, through ContextCompat.checkSelfPermission;
 * nothing is requested.
 */
package com.caldador.security.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks whether permissions are granted.
 */
public class PermissionUtils {

    public static boolean hasInternetPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        // This is a runtime permission from API 23, so there it stays false until the user grants
        // it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
