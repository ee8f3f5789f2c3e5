/*
 * Serves as the base for the push checkers: it decides whether a check type may run and sends
 * items through PushNotifyManager. canCheck tests four gates in order: the user switch for five
 * known types, whether the config rule is open, the daily push cap, and the time since the last
 * stamp. The stamp is stored in preferences under check_ plus the type. sendPush queues an item
 * and refreshes that stamp, so the interval counts from the last push or from a subclass's own
 * stamp. Subclasses supply getCheckType and doCheck.
 */
package com.caldador.security.push.checker;

import android.text.TextUtils;

import battery.yellow.mobi.library.LibraryApp;

import com.common.lib.util.PrefUtils;
import com.caldador.security.MyApp;
import com.caldador.security.mgr.ScanManager;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;
import mobi.norlevio.browserlibrary.push.core.base.IPushChecker;
import mobi.norlevio.browserlibrary.push.manager.PushNotifyManager;

import org.dragonboy.alog.ALog;

public abstract class PushChecker implements IPushChecker {

    /**
     * For example "check_PUSH_JUNK_FOND". canCheck, sendPush and JunkPushChecker all share this
     * key.
     */
    protected String getCheckKey() {
        return "check_" + getCheckType();
    }

    protected void sendPush(BasePushItem item) {
        // A null item is neither queued nor stamped.
        if (item != null) {
            PushNotifyManager.getInstance(MyApp.getInstance()).addPush(item);
            PrefUtils.putLong(LibraryApp.appContext, getCheckKey(), System.currentTimeMillis());
        }
    }

    protected boolean canCheck() {
        boolean bCanCheck = false;
        String type = getCheckType();

        ALog.d("PushManager", 2, "check:" + type);
        //所有的push都加上User用户开关
        boolean bSetting = true;
        // Every break leaves bCanCheck false. Only the two explicit assignments return true.
        do {
            // Matching ignores case. An empty type or one outside these five keeps bSetting true,
            // so only the rule limits it.
            if (!TextUtils.isEmpty(type)) {
                if (type.equalsIgnoreCase("PUSH_PRIVATE_CLEAN")) {
                    bSetting = ScanManager.getInstance().isPrivateCleanPushOn();
                } else if (type.equalsIgnoreCase("PUSH_JUNK_FOND")) {
                    bSetting = ScanManager.getInstance().isJunkPushOn();
                } else if (type.equalsIgnoreCase("PUSH_LOW_POWER")) {
                    bSetting = ScanManager.getInstance().isLowPowerPushOn();
                } else if (type.equalsIgnoreCase("PUSH_MEMORY_CLEAN")) {
                    bSetting = ScanManager.getInstance().isMemoryPushOn();
                } else if (type.equalsIgnoreCase("PUSH_RISK_FOND")) {
                    bSetting = ScanManager.getInstance().isRiskPushOn();
                }
                if(!bSetting){
                    ALog.d("PushManager", 2," user off :"+type);
                    break;
                }
            }

            PushConfigBean.PushRuleItem item = ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().getRuleItemByName(type);
            //没有规则时不做限制
            if(item == null){
                bCanCheck = true;
                break;
            }
            // A rule that exists but is closed always blocks.
            if (!item.isOpen()) {
                break;
            }

            int dayPush = BasePushItem.getTodayPushCount(LibraryApp.appContext, item);
            int maxItemPushNumPerDay = item.getDailyTimes();
            // A daily limit of zero or below means no cap. With a limit of 3, the third push of
            // the day blocks further checks.
            if (maxItemPushNumPerDay > 0 && dayPush >= maxItemPushNumPerDay) {
                ALog.d("PushManager", 2, "can not check pushNum exceed:" + type + " " + dayPush);
                break;
            }

            long now = System.currentTimeMillis();

            long last = PrefUtils.getLong(LibraryApp.appContext, this.getCheckKey(), 0L);
            //首次将时间置为当前
            if (last <= 0) {
                // So a checker's very first call waits one full interval before it can pass.
                last = now;
                PrefUtils.putLong(LibraryApp.appContext, this.getCheckKey(), last);
            }

            boolean ret;
            do {
                // The interval is in seconds, and 1000L turns it into a long millisecond value.
                // With last at 1,000,000 and an interval of 3600, the check passes from 4,600,000
                // on.
                if (last + item.getCheckInteval() * 1000L > now) {
                    ret = false;
                    ALog.d("PushManager", 2, "check time limit:" + getCheckType() + last + " interval:" + item.getCheckInteval() + " now:" + now);
                    break;
                }
                ret = true;
            } while (false);

            if (!ret) {
                break;
            }

            bCanCheck = true;

        } while (false);

        return bCanCheck;
    }


}
