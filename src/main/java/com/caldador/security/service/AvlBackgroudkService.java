package com.caldador.security.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.caldador.security.net.loader.AppConfigLoader;
import com.caldador.security.push.checker.BatteryPushChecker;
import com.caldador.security.push.checker.JunkPushChecker;
import com.caldador.security.push.checker.MemoryPushChecker;
import com.caldador.security.push.checker.PrivateCleanPushChecker;
import com.common.lib.task.TaskExecutor;

/**
 * Background work started by the repeating alarms, one action per alarm. Each start runs the four
 * push checks and the config download off the main thread, then stops itself.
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
    public int onStartCommand(Intent intent, int flags, final int startId) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppConfigLoader.getInstance(AvlBackgroudkService.this).downloadConfig();
                new BatteryPushChecker().check();
                new JunkPushChecker().check();
                new MemoryPushChecker().check();
                new PrivateCleanPushChecker().check();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
