/*
 * Describes the privacy clean push. BasePushItem keeps the texts, icon, id and rule, while the
 * overrides give its type, action, non-sticky flag and the intent a tap starts.
 */
package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.caldador.security.activity.ScanResultActivity;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Privacy clean notification (id 108); opens the scan results, where the privacy records are
 * listed.
 */
public class PrivateCleanPushItem extends BasePushItem {

    /**
     * All arguments pass unchanged to BasePushItem.
     */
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
        // Not sticky, like the junk and memory items.
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        // ScanResultActivity is opened with SECURITY_SCAN under the process type key, as the task
        // whose results it should list.
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        return intent;
    }
}
