package com.caldador.security.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caldador.security.activity.PermissionDetailActivity;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Notification about a newly installed dangerous app; opens the app's permission details.
 */
public class DangerNotification extends BasePushItem {

    private String packageName = "";

    /**
     * packageName may be null or empty here; getIntent then returns null instead of an intent.
     */
    public DangerNotification(String title, String desc, String button, Bitmap icon, String packageName, int pushId, PushConfigBean.PushRuleItem rule) {
        super(title, desc, button, icon, pushId, rule);
        this.packageName = packageName;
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

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        Intent intent = new Intent(context, PermissionDetailActivity.class);
        intent.putExtra("PKG_KEY", packageName);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
        intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        return intent;
    }
}
