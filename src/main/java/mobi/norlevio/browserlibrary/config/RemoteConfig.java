package mobi.norlevio.browserlibrary.config;

import android.content.Context;

import com.caldador.security.net.loader.AppConfigLoader;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * Gives access to the current app config.
 */
public class RemoteConfig {

    /**
     * Never null: the loader falls back to a default bean.
     */
    public static AppConfigBean getConfig(Context context) {
        return AppConfigLoader.getInstance(context).getConfig();
    }
}
