package com.caldador.security.net.loader;

import android.content.Context;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * Loads the app config from "app_config.json". Without any readable source, a fresh AppConfigBean
 * with its field defaults is used.
 */
public class AppConfigLoader extends ConfigLoader<AppConfigBean> {

    private static final String FILE_NAME = "app_config.json";

    private static AppConfigLoader sInstance;

    private AppConfigLoader(Context context) {
        super(context, new AppConfigBean(), FILE_NAME);
    }

    public static synchronized AppConfigLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConfigLoader(context);
        }
        return sInstance;
    }

    /**
     * Readers call getConfig each time they need a value, so nothing is cached or forwarded here.
     * This also runs from the base constructor, before this class is fully built.
     */
    @Override
    public void onConfigChanged(AppConfigBean config, boolean isUpdate) {
    }
}
