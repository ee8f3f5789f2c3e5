/*
 * Posts a low-battery push when the battery is below the configured threshold. doCheck first asks
 * the inherited canCheck, which looks at the user switch, the rule, the daily cap and the
 * interval. It then reads the level from BatteryMonitor, scales it to a percentage and compares it
 * with globRule.battery. notifyLowBattery builds the item with the formatted percentage leading
 * the title, and sendPush queues it and stamps the check time.
 */
package com.caldador.security.push.checker;

import android.graphics.Bitmap;

import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.mgr.BatteryMonitor;
import com.caldador.security.push.BatteryPushItem;

import java.text.DecimalFormat;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.utils.BitmapUtils;

import org.dragonboy.alog.ALog;

public class BatteryPushChecker extends PushChecker {
    @Override
    public String getCheckType() {
        return "PUSH_LOW_POWER";
    }


    /**
     * Uses push id 105. The rule may be null when the config has none for this type, and it is
     * passed on as it is.
     */
    void notifyLowBattery(String percentStr) {
        PushConfigBean.PushRuleItem rule = ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().getRuleItemByName(getCheckType());
        String title = percentStr + MyApp.getInstance().getResources().getString(R.string.notification_battery_title);
        String desc = MyApp.getInstance().getResources().getString(R.string.notification_battery_desc);
        String button = MyApp.getInstance().getResources().getString(R.string.notification_clean);
        Bitmap icon = BitmapUtils.drawableToBitmap(MyApp.getInstance().getResources().getDrawable(R.drawable.notification_battery));
        BatteryPushItem pushItem = new BatteryPushItem(title, desc, button, icon, 105, rule);
        sendPush(pushItem);

    }


    @Override
    public void doCheck() {
        // The do/while(false) lets each failed test exit early with break.
        do {
            if (!this.canCheck()) {
                ALog.d("PushManager", 2, "doCheck:" + getCheckType() + " not allow");
                break;
            }

            BatteryMonitor monitor = BatteryMonitor.getInstance(MyApp.getInstance());
            // The level is multiplied by 100 and compared as a percentage, so 0.153 becomes 15.3.
            float percent = monitor.getBatteryLevel()*100;
            // The comparison is inclusive, so a level at the threshold sends nothing. No time is
            // stamped on this path, so the next doCheck can test again right away.
            if(percent>=ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().globRule.battery){
                ALog.d("PushManager",2," current battery:"+percent+" need less than :"+ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().globRule.battery);
                break;
            }
            // "###.#" keeps at most one decimal and drops a trailing zero: 15.34 gives "15.3" and
            // 20.0 gives "20".
            DecimalFormat df = new DecimalFormat("###.#");
            notifyLowBattery(df.format(percent)+"% ");


        } while (false);
    }
}
