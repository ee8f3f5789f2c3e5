package mobi.norlevio.browserlibrary.config;

import android.content.Context;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

/**
 * Gives access to the push part of the app config.
 */
public class ConfigManager {

    private static ConfigManager sInstance;

    private final Context mContext;

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    /**
     * The push config of the current app config, never null. Callers read globRule directly, so a
     * config without that section gets one with the default limits.
     */
    public PushConfigBean getPushConfigBean() {
        PushConfigBean bean = RemoteConfig.getConfig(mContext).getPushConfigBean();
        if (bean.globRule == null) {
            bean.globRule = new PushConfigBean.GlobRule();
        }
        return bean;
    }
}
