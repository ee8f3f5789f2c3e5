/*
 * After canCheck passes, posts one private-clean push if any of three ScanManager signals holds.
 * These are a non-empty private-clean target, a locked-app count above zero, or an intrusion count
 * above zero. The tests stop at the first one that holds, so a call sends at most one push. When
 * none holds, nothing is sent and the check time is not stamped, so the next call can test again
 * at once.
 */
package com.caldador.security.push.checker;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.push.PrivateCleanPushItem;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.utils.BitmapUtils;

import org.dragonboy.alog.ALog;

public class PrivateCleanPushChecker extends PushChecker {
    @Override
    public String getCheckType() {
        return "PUSH_PRIVATE_CLEAN";
    }


    /**
     * Uses push id 108 and the app-lock title and description resources.
     */
    protected void notifyPrivateClean() {
        PushConfigBean.PushRuleItem rule = ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().getRuleItemByName(getCheckType());
        String title = MyApp.getInstance().getResources().getString(R.string.notification_applock_title);
        String desc = MyApp.getInstance().getResources().getString(R.string.notification_applock_desc);
        String button = MyApp.getInstance().getResources().getString(R.string.notification_clean);
        Bitmap icon = BitmapUtils.drawableToBitmap(MyApp.getInstance().getResources().getDrawable(R.drawable.notification_junk_applock));
        PrivateCleanPushItem pushItem = new PrivateCleanPushItem(title, desc, button, icon, 108, rule);
        sendPush(pushItem);

    }


    @Override
    public void doCheck() {
        do {
            if (!canCheck()) {
                ALog.d("PushManager", 2, "doCheck:" + getCheckType() + " not allow");
                break;
            }


            // All three branches send the same notification, so their order only decides which
            // getters get called.
            if (!TextUtils.isEmpty(ScanManager.getInstance().getPrivateCleanTarget())) {
                notifyPrivateClean();
                break;
            }

            // A count of zero or below does not count as a signal.
            int lockedAppCount = ScanManager.getInstance().getAppLockCount();
            if (lockedAppCount > 0) {
                notifyPrivateClean();
                break;
            }

            // This is the last signal. If it is zero as well, the loop ends without a push.
            int attempts = ScanManager.getInstance().getIntrusionCount();
            if (attempts > 0) {
                notifyPrivateClean();
                break;
            }

        } while (false);
    }
}
