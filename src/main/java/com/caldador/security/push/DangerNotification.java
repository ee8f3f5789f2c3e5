package com.caldador.security.push;

import android.graphics.Bitmap;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

/**
 * Notification about a newly installed dangerous app. It opens the app's permission details as
 * the risk notification does, under its own push type.
 */
public class DangerNotification extends RiskPushItem {

    public DangerNotification(String title, String desc, String button, Bitmap icon, String packageName, int pushId, PushConfigBean.PushRuleItem rule) {
        super(title, desc, button, icon, packageName, pushId, rule);
    }

    @Override
    public String getPushType() {
        // Must match NewInstallPushChecker.getCheckType.
        return "PUSH_NEW_INSTALL_DANGEROUS";
    }

    @Override
    public String getAction() {
        return "com.caldador.security.ACTION_NEW_INSTALL_DANGEROUS";
    }
}
