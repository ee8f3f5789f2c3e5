/*
 * Describes the junk-found push. BasePushItem keeps the texts, icon, id and rule, and the
 * overrides give its type, action, non-sticky flag and the screen a tap opens.
 */
package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.caldador.security.activity.CleanActivity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Junk found notification (id 104); opens the junk cleaner.
 */
public class JunkPushItem extends BasePushItem {

    /**
     * All arguments pass unchanged to BasePushItem.
     */
    public JunkPushItem(String title, String desc, String button, Bitmap icon, int pushId, PushConfigBean.PushRuleItem rule) {
        super(title, desc, button, icon, pushId, rule);
    }

    @Override
    public String getPushType() {
        // Must match JunkPushChecker.getCheckType and its branch in PushChecker.canCheck.
        return "PUSH_JUNK_FOND";
    }

    @Override
    public String getAction() {
        return "com.caldador.security.ACTION_JUNK_FOND";
    }

    @Override
    public boolean isSticky() {
        // False here, as for the memory and privacy clean items.
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        // Opens the cleaner with no extras.
        return new Intent(context, CleanActivity.class);
    }
}
