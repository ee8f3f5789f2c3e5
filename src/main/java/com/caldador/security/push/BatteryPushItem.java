/*
 * Supplies BasePushItem with this push's fixed traits (its type and action strings, not sticky, an
 * intent to BatteryScanActivity), while title, text, button, icon, id and rule come in through the
 * constructor.
 */
package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.caldador.security.activity.BatteryScanActivity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Low battery notification (id 105); opens the battery scan.
 */
public class BatteryPushItem extends BasePushItem {

    public BatteryPushItem(String title, String desc, String button, Bitmap icon, int pushId, PushConfigBean.PushRuleItem rule) {
        // Every argument goes on unchanged to BasePushItem, and this class keeps no fields of its
        // own.
        super(title, desc, button, icon, pushId, rule);
    }

    @Override
    public String getPushType() {
        // Must match BatteryPushChecker.getCheckType and its branch in PushChecker.canCheck.
        return "PUSH_LOW_POWER";
    }

    @Override
    public String getAction() {
        return "com.caldador.security.ACTION_LOW_POWER";
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        // No flags or extras are added here.
        return new Intent(context, BatteryScanActivity.class);
    }
}
