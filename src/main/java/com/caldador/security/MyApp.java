package com.caldador.security;

import android.app.Application;

import com.caldador.security.alarm.AlarmScheduler;
import com.caldador.security.config.InfoHolder;
import com.common.lib.info.DeviceIdProvider;

import battery.yellow.mobi.library.LibraryApp;

/**
 * The application. It keeps itself in a static field so that code without a Context of its own
 * can reach the application context. getInstance returns it; it
 * stays null until onCreate has run.
 */
public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The library holder reads its context from this field
        LibraryApp.appContext = this;
        InfoHolder.getInstance().init(this, new DeviceIdProvider(this));
        // Alarms that are already pending are left as they are
        AlarmScheduler.scheduleAllAlarms(this, false);
    }

    public static MyApp getInstance() {
        return instance;
    }
}
