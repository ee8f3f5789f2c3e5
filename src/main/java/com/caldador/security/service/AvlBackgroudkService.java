package com.caldador.security.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background work started by the repeating alarms, one action per alarm. There is no background
 * work yet, so each start ends at once.
 */
public class AvlBackgroudkService extends Service {

    /**
     * Starts the service with action as the intent action.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, AvlBackgroudkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
