/*
 * Posts a junk-clean push when a ScanManager junk scan finds at least globRule.junkSize megabytes.
 * After canCheck passes, doCheck starts the scan and handles the result in a JunkCallBack. Either
 * outcome stamps the check time. sendPush stamps it after a push, and the callback stamps it when
 * the junk is too small, so the interval restarts every time.
 */
package com.caldador.security.push.checker;

import android.graphics.Bitmap;

import battery.yellow.mobi.library.LibraryApp;

import com.common.lib.util.PrefUtils;
import com.caldador.security.Iface.JunkCallBack;
import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.push.JunkPushItem;
import com.caldador.security.utils.AppUsageUtils;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.utils.BitmapUtils;

import org.dragonboy.alog.ALog;

public class JunkPushChecker extends PushChecker {

    /**
     * The formatted size fills the title template, and the push id is 104.
     */
    protected void notifyJunk(String size) {
        PushConfigBean.PushRuleItem rule = ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().getRuleItemByName(getCheckType());
        String title = String.format(MyApp.getInstance().getResources().getString(R.string.notification_junk_title), size);
        String desc = MyApp.getInstance().getResources().getString(R.string.notification_app_desc);
        String button = MyApp.getInstance().getResources().getString(R.string.notification_clean);
        Bitmap icon = BitmapUtils.drawableToBitmap(MyApp.getInstance().getResources().getDrawable(R.drawable.notification_junk));
        JunkPushItem pushItem = new JunkPushItem(title, desc, button, icon, 104, rule);
        sendPush(pushItem);

    }


    @Override
    public String getCheckType() {
        return "PUSH_JUNK_FOND";
    }

    @Override
    public void doCheck() {
        do {
            if (!this.canCheck()) {
                ALog.d("PushManager", 2,"doCheck:"+getCheckType()+ " not allow");
                break;
            }
            ScanManager.getInstance().scanJunk(new JunkCallBack() {
                @Override
                public void onFindJunk(long bytes) {
                    // The size is formatted for display before the threshold test, and only the
                    // notify branch uses it.
                    final String size = AppUsageUtils.formatSize(bytes);
                    // m is 1,048,576, so junk is in megabytes: 52,428,800 bytes gives 50.0.
                    long m = (long) (1024 * 1024 * 1.0f);
                    float junk = (float)bytes/m;
                    // The comparison is inclusive, so junk exactly at junkSize still triggers the
                    // push.
                    if (junk >= ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().globRule.junkSize) {
                        notifyJunk(size);
                    } else {
                        ALog.d("PushManager", 2, " junk  less than " + junk);
                        // Stamping here, although nothing was sent, makes the next check wait a
                        // full interval instead of rescanning at once.
                        PrefUtils.putLong(LibraryApp.appContext,getCheckKey(),System.currentTimeMillis());
                    }
                }
            });
        } while (false);

    }
}
