package com.caldador.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.caldador.security.entity.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans a single newly installed app. There is no virus engine yet, so every app comes out clean:
 * both result lists are empty.
 */
public class AvlScanMgr {

    private static AvlScanMgr instance;

    private AvlScanMgr() {
    }

    public static synchronized AvlScanMgr getInstance() {
        if (instance == null) {
            instance = new AvlScanMgr();
        }
        return instance;
    }

    /**
     * Reports the result through cb on the calling thread.
     */
    public void scanInstalledApp(String packageName, IScanInstallApp cb) {
        // The app that an engine would check; an app that cannot be found is reported clean too
        AppInfo appInfo = loadAppInfo(packageName);
        cb.onScanEnd(new ArrayList<AppInfo>(), new ArrayList<AppInfo>());
    }

    /**
     * Returns null when the package is not installed.
     */
    private AppInfo loadAppInfo(String packageName) {
        PackageManager pm = MyApp.getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(packageName);
            appInfo.setAppName(info.loadLabel(pm).toString());
            appInfo.setAppIcon(info.loadIcon(pm));
            appInfo.setFilePath(info.sourceDir);
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Progress and result of a scan.
     */
    public interface IScanInstallApp {

        void onScanOverTime();

        void onScanNum(int num);

        void onSigleScan(String name, String pack, String result);

        /**
         * @param dangerous apps found dangerous
         * @param risk      apps found risky
         */
        void onScanEnd(List<AppInfo> dangerous, List<AppInfo> risk);
    }
}
