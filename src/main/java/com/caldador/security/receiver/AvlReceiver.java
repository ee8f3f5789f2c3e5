/*
 * Relays alarm broadcasts to the background service. The primary, secondary and tertiary actions,
 * matched case-insensitively, each start AvlBackgroudkService with the received action string,
 * while the skipped action and any unlisted action do nothing.
 */
package com.caldador.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldador.security.utils.LogUtils;
import com.caldador.security.AvlConstants;
import com.caldador.security.service.AvlBackgroudkService;

public class AvlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            LogUtils.log("AvlReceiver onReceive:PushAlarmReceiver");
            String action = intent.getAction();
            // The received action string, not the constant, is what gets passed to the service, so
            // its letter case is kept exactly as broadcast.
            if (action.equalsIgnoreCase(AvlConstants.Actions.PRIMARY_ACTION)) {
                AvlBackgroudkService.start(context, action);
            }
            else if (action
                    .equalsIgnoreCase(AvlConstants.Actions.SKIPPED_ACTION)) {
                // this action is received but not handled
            }
            else if (action
                    .equalsIgnoreCase(AvlConstants.Actions.SECONDARY_ACTION)) {
                AvlBackgroudkService.start(context, action);
            } else if (action
                    .equalsIgnoreCase(AvlConstants.Actions.TERTIARY_ACTION)) {
                AvlBackgroudkService.start(context, action);
            }
        }
    }
}
