/*
 * Posts a memory-boost push when the share of used memory reaches globRule.maxMemory. canCheck
 * runs the base checks first, then computes the used percentage into memoryPercent and adds the
 * threshold test. notifyMemoryClean reads that field, so canCheck must run before it. doCheck
 * keeps this order, and a direct call without it shows the last value or 0.
 */
package com.caldador.security.push.checker;

import android.graphics.Bitmap;

import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.push.MemoryPushItem;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.utils.BitmapUtils;
import mobi.yellow.booster.util.MemoryUtils;

import org.dragonboy.alog.ALog;

public class MemoryPushChecker extends PushChecker {

    /**
     * Holds the last used-memory percentage. Only canCheck sets it, and it stays 0 until then.
     */
    private int memoryPercent = 0;

    @Override
    public String getCheckType() {
        return "PUSH_MEMORY_CLEAN";
    }

    @Override
    protected boolean canCheck() {
        boolean canCheck = false;
        do {
            // The base rules are checked first, so memory is not queried when they already fail.
            if(!super.canCheck()){
                break;
            }

            long memoryTotal= MemoryUtils.getTotalMemory();
            long memoryLeft = MemoryUtils.getAvailableMemory(MyApp.getInstance());
            // 已用内存百分比
            this.memoryPercent = (int) (100.0F * (memoryTotal - memoryLeft) / memoryTotal);
            // The (int) cast truncates: a total of 4000 with 1000 left gives 75, and with a
            // threshold of 80 nothing is sent.
            if(memoryPercent < ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().globRule.maxMemory){
                break;
            }

            canCheck = true;
        }while(false);
        return canCheck;
    }

    /**
     * Uses push id 106. The title and description come from resources and do not contain the
     * number.
     */
    public void notifyMemoryClean() {
        PushConfigBean.PushRuleItem rule = ConfigManager.getInstance(MyApp.getInstance()).getPushConfigBean().getRuleItemByName(getCheckType());
        String title = MyApp.getInstance().getResources().getString(R.string.notification_memory_title);
        String percentText = memoryPercent + "%";
        String desc = MyApp.getInstance().getResources().getString(R.string.notification_memory_desc);
        String button = MyApp.getInstance().getResources().getString(R.string.notification_boost);
        Bitmap icon = BitmapUtils.drawableToBitmap(MyApp.getInstance().getResources().getDrawable(R.drawable.notification_boost));
        MemoryPushItem pushItem = new MemoryPushItem(title, desc, button, icon, 106, rule);
        // The percentage travels as highlightText rather than inside the title or the description.
        pushItem.highlightText = percentText;
        sendPush(pushItem);
    }

    @Override
    public void doCheck() {
        do {
            if (!this.canCheck()) {
                ALog.d("PushManager", 2,"doCheck:"+getCheckType()+ " not allow");
                break;
            }

            notifyMemoryClean();
        } while (false);
    }
}
