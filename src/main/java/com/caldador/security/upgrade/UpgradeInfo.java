package com.caldador.security.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.caldador.security.MyApp;
import com.caldador.security.constant.Constant;
import com.common.lib.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.norlevio.browserlibrary.config.RemoteConfig;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * What is known about a newer app version, read from the config's upgradeConfig each time.
 */
public class UpgradeInfo {

    private static UpgradeInfo instance;

    private UpgradeInfo() {
    }

    public static synchronized UpgradeInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeInfo();
        }
        return instance;
    }

    private AppConfigBean.UpgradeConfigBean getConfig() {
        return RemoteConfig.getConfig(MyApp.getInstance()).getUpgradeConfig();
    }

    /**
     * Whether the config's version is higher than this app's versionCode.
     */
    public boolean hasNewVersion() {
        Context context = MyApp.getInstance();
        try {
            return getConfig().getVersion() > context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the upgrade prompt is switched on at all.
     */
    public boolean isPromptEnabled() {
        return getConfig().isAvailable();
    }

    /**
     * Whether the config's timeInterval (seconds) has passed since the last prompt.
     */
    public boolean isPromptDue() {
        return System.currentTimeMillis() - PrefUtils.getLong(MyApp.getInstance(), Constant.UPGRADE_SHOW_TIME, 0)
                >= getConfig().getTimeInterval() * 1000;
    }

    /**
     * Records that the prompt is shown now, for isPromptDue.
     */
    public void setPromptShown() {
        PrefUtils.putLong(MyApp.getInstance(), Constant.UPGRADE_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * Returns the lines of upgradeContent while isUpgradContentAvailable; never null.
     */
    public List<String> getChangeLog() {
        String content = getConfig().getUpgradeContent();
        if (!getConfig().isUpgradContentAvailable() || TextUtils.isEmpty(content)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(content.split("\n")));
    }

    public String getVersionName() {
        return getConfig().getVersionName() == null ? "" : getConfig().getVersionName();
    }
}
