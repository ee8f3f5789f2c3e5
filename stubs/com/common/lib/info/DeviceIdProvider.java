package com.common.lib.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.lib.util.PrefUtils;

import java.util.UUID;

/**
 * Small working replacement for the common library's id provider: a random UUID created on
 * first use and kept in the common preferences, so it stays the same until the app data is
 * cleared.
 */
public class DeviceIdProvider implements IdProvider {

    private static final String KEY_DEVICE_ID = "device_id";

    private final Context mContext;

    public DeviceIdProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public synchronized String getId() {
        SharedPreferences prefs = PrefUtils.getPrefs(mContext);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
