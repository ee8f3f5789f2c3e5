package com.caldador.security.entity.config;

import android.content.Context;

import mobi.norlevio.browserlibrary.config.RemoteConfig;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * Where the config files are downloaded from.
 */
public class AvlConfig {

    private static AvlConfig instance;

    private final AvlUrl avlUrl;

    private AvlConfig(Context context) {
        avlUrl = new AvlUrl(context.getApplicationContext());
    }

    public static synchronized AvlConfig getConfig(Context context) {
        if (instance == null) {
            instance = new AvlConfig(context);
        }
        return instance;
    }

    public AvlUrl getAvlUrl() {
        return avlUrl;
    }

    /**
     * Builds download URLs from the protocol URLs of the current app config.
     */
    public static class AvlUrl {

        private final Context context;

        AvlUrl(Context context) {
            this.context = context;
        }

        /**
         * Returns the download URL of a config file, with a query part, or "" for a file the
         * protocol URLs do not know, which means no download.
         */
        public String getUrl(String fileName) {
            AppConfigBean config = RemoteConfig.getConfig(context);
            String url = config.getProtocolUrl().getUrlConfig(fileName, config.getVersion());
            // An unknown file name yields only the "&type=app" suffix
            return url.startsWith("&") ? "" : url;
        }
    }
}
