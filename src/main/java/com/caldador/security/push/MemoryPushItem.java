package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.caldador.security.activity.PhoneBoostActivity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * High memory use notification (id 106); opens the phone booster. MemoryPushChecker puts the
 * used percentage in highlightText.
 */
public class MemoryPushItem extends BasePushItem {

    public MemoryPushItem(String title, String desc, String button, Bitmap icon, int pushId, PushConfigBean.PushRuleItem rule) {
        super(title, desc, button, icon, pushId, rule);
    }

    @Override
    public String getPushType() {
        // Must match MemoryPushChecker.getCheckType and its branch in PushChecker.canCheck.
        return "PUSH_MEMORY_CLEAN";
    }

    @Override
    public String getAction() {
        return "com.caldador.security.ACTION_MEMORY_CLEAN";
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        return new Intent(context, PhoneBoostActivity.class);
    }
}
