package com.caldador.security.mgr;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.caldador.security.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The tools' work: the junk files, found with the security scan's junk rule, and the apps running
 * in the background, which the phone booster, the CPU cooler and the battery saver stop.
 */
public class CleanManager {

    private static CleanManager instance;

    /**
     * The junk files the last look found.
     */
    private List<File> junkFiles = new ArrayList<>();

    private CleanManager() {
    }

    public static synchronized CleanManager getInstance() {
        if (instance == null) {
            instance = new CleanManager();
        }
        return instance;
    }

    /**
     * Looks for the junk files on external storage; returns their size in bytes.
     */
    public synchronized long findJunk() {
        List<File> files = new ArrayList<>();
        long size = ScanManager.getInstance().findJunk(Environment.getExternalStorageDirectory(), "", files);
        junkFiles = files;
        return size;
    }

    /**
     * Whether there is junk to clean now.
     */
    public boolean needClean() {
        return findJunk() > 0;
    }

    /**
     * Deletes the junk files the last look found; returns the bytes freed.
     */
    public synchronized long cleanJunk() {
        long freed = 0;
        for (File file : junkFiles) {
            long size = file.length();
            if (file.delete()) {
                freed += size;
            }
        }
        junkFiles = new ArrayList<>();
        return freed;
    }

    /**
     * The packages of the processes running in the background (less important than visible),
     * other than this app's.
     */
    public List<String> getBackgroundApps() {
        List<String> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
        if (processes == null) {
            return apps;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (!pkg.equals(MyApp.getInstance().getPackageName()) && !apps.contains(pkg)) {
                    apps.add(pkg);
                }
            }
        }
        return apps;
    }

    /**
     * The names of the apps, one a line; the package for an app that is not installed.
     */
    public String getAppNames(List<String> apps) {
        PackageManager pm = MyApp.getInstance().getPackageManager();
        List<String> names = new ArrayList<>();
        for (String pkg : apps) {
            try {
                names.add(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                names.add(pkg);
            }
        }
        return TextUtils.join("\n", names);
    }

    /**
     * Stops the background apps; returns how many were stopped.
     */
    public int stopBackgroundApps() {
        List<String> apps = getBackgroundApps();
        for (String pkg : apps) {
            getActivityManager().killBackgroundProcesses(pkg);
        }
        return apps.size();
    }

    public ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(info);
        return info;
    }

    private static ActivityManager getActivityManager() {
        return (ActivityManager) MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
