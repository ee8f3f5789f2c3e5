package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.caldador.security.activity.MainActivity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Privacy clean notification (id 108); opens the main screen, since the scan result list needs
 * a finished scan.
 */
public class PrivateCleanPushItem extends BasePushItem {

    public PrivateCleanPushItem(String title, String desc, String button, Bitmap icon, int pushId, PushConfigBean.PushRuleItem rule) {
        super(title, desc, button, icon, pushId, rule);
    }

    @Override
    public String getPushType() {
        // Must match PrivateCleanPushChecker.getCheckType and its branch in PushChecker.canCheck.
        return "PUSH_PRIVATE_CLEAN";
    }

    @Override
    public String getAction() {
        return "com.caldador.security.ACTION_PRIVATE_CLEAN";
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }
}
