package com.caldador.security.mgr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldador.security.Iface.IStageChange;
import com.caldador.security.Iface.JunkCallBack;
import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.activity.PermissionDetailActivity;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.VirusEntity;
import com.caldador.security.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the security scan and keeps its findings. There are no scan engines yet: a scan runs its
 * stages and progress with nothing found, so every list is empty and every count is 0. The
 * security level and the problem count are stored in PrefsManager and survive a restart.
 */
public class ScanManager {

    private static final String KEY_SECURITY_LEVEL = "SECURITY_LEVEL";
    /**
     * Delay between two progress steps; a scan takes 100 steps.
     */
    private static final long STEP_MILLIS = 40;

    private static ScanManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanStopped = false;

    private final Map<String, AppInfo> trojanApps = new HashMap<>();
    private final Map<String, AppInfo> riskApps = new HashMap<>();
    private final List<AppInfo> handledApps = new ArrayList<>();

    private ScanManager() {
    }

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    // ----- scan flow -----

    /**
     * Starts a scan. The callbacks arrive on the main thread in this order: START_VIRUSES,
     * progress 1 to 33, onFindVirus, START_PRIVACY, progress to 66, onFindPrivate, START_GARBAGE,
     * progress to 100, onFindGarbage, FINISHED. Before onFindGarbage the level is set to SAFETY,
     * since nothing was found. setScanStopped(true) ends the scan with no further callbacks. A new
     * scan replaces one still running.
     */
    public void startScan(IStageChange callback) {
        handler.removeCallbacksAndMessages(null);
        scanStopped = false;
        handler.post(new ScanStep(callback, System.currentTimeMillis()));
    }

    public boolean isScanStopped() {
        return scanStopped;
    }

    public void setScanStopped(boolean stopped) {
        scanStopped = stopped;
        if (stopped) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears the findings of the last scan.
     */
    public void reset() {
        trojanApps.clear();
        riskApps.clear();
    }

    /**
     * Reports the junk size to callback at once.
     */
    public void scanJunk(JunkCallBack callback) {
        callback.onFindJunk(getGarbageSize());
    }

    // ----- level and counts -----

    /**
     * Returns the level of the last scan, SAFETY if none has been stored. Never null.
     */
    public VirusEntity.SecurityLevel getSecurityLevel() {
        String name = PrefsManager.getInstance().getString(KEY_SECURITY_LEVEL,
                VirusEntity.SecurityLevel.SAFETY.name());
        return VirusEntity.SecurityLevel.valueOf(name);
    }

    /**
     * Stores the level. Null, which the result page passes once every problem is handled, is
     * stored as SAFETY.
     */
    public void setSecurityLevel(VirusEntity.SecurityLevel level) {
        if (level == null) {
            level = VirusEntity.SecurityLevel.SAFETY;
        }
        PrefsManager.getInstance().putString2(KEY_SECURITY_LEVEL, level.name());
    }

    public int getProblemCount() {
        return PrefsManager.getInstance().getProblemNums();
    }

    public void setProblemNum(int num) {
        PrefsManager.getInstance().setProblemNums(num);
    }

    public int getRiskCount() {
        return riskApps.size();
    }

    /**
     * Dangers that are not apps, counted on top of the danger apps.
     */
    public int getExtraDangerCount() {
        return 0;
    }

    public Map<String, AppInfo> getDangerApps() {
        return trojanApps;
    }

    public List<String> getBrowserRecords() {
        return new ArrayList<>();
    }

    public List<String> getSearchRecords() {
        return new ArrayList<>();
    }

    public int getClipboardCount() {
        return 0;
    }

    /**
     * Returns the junk size in bytes.
     */
    public long getGarbageSize() {
        return 0;
    }

    public boolean hasGarbage() {
        return false;
    }

    // ----- statistics -----

    public AppEntity.StatisticResult getStatistic() {
        return new AppEntity.StatisticResult();
    }

    public AppEntity.StatisticResult getProblemStatistic() {
        return new AppEntity.StatisticResult();
    }

    public AppEntity.StatisticResult getSummaryStatistic() {
        return new AppEntity.StatisticResult();
    }

    // ----- apps -----

    public Map<String, AppInfo> getRiskApps() {
        return riskApps;
    }

    public Map<String, AppInfo> getTrojanApps() {
        return trojanApps;
    }

    public boolean hasTrojan() {
        return !trojanApps.isEmpty();
    }

    public boolean hasPrivacyApps() {
        return !riskApps.isEmpty();
    }

    /**
     * Apps with risky permissions; the same map as getRiskApps.
     */
    public Map<String, AppInfo> getPrivacyApps() {
        return riskApps;
    }

    public void removeTrojan(AppInfo app) {
        trojanApps.values().remove(app);
    }

    /**
     * Keeps the changes made to app, such as an ignored type. The map holds the same object, so
     * there is nothing more to do until the findings are stored.
     */
    public void updateTrojan(AppInfo app) {
    }

    public void removeApp(AppInfo app) {
        riskApps.values().remove(app);
    }

    public void addHandledApps(List<AppInfo> apps) {
        handledApps.addAll(apps);
    }

    /**
     * The handled apps are kept in memory only for now.
     */
    public void saveHandledApps() {
    }

    /**
     * Opens the detail screen of a newly installed risky app, in a new task since the caller is a
     * receiver.
     */
    public void showDialog(AppInfo app, int notificationId) {
        Context context = MyApp.getContext();
        Intent intent = new Intent(context, PermissionDetailActivity.class);
        intent.putExtra("PKG_KEY", app.getPackageName());
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
        intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ----- privacy -----

    public boolean hasBrowsingHistory() {
        return false;
    }

    public List<String> getBrowsingHistory() {
        return getBrowserRecords();
    }

    public boolean hasSearchHistory() {
        return false;
    }

    public List<String> getSearchHistory() {
        return getSearchRecords();
    }

    public boolean hasClipboardData() {
        return false;
    }

    public String getClipboardData() {
        return "";
    }

    public void prepareClipboardClean() {
    }

    public void cleanPrivacy() {
    }

    public void cleanDeepPrivacy() {
    }

    public void cleanBrowsingHistory() {
    }

    public void cleanSearchHistory() {
    }

    public void cleanClipboard() {
    }

    public void cleanGarbage() {
    }

    // ----- usage access and protection -----

    public boolean needUsagePermission() {
        return false;
    }

    public void setUsageCheck(boolean check) {
    }

    public void ignoreUsagePermission() {
    }

    public void clearUsageProblem() {
    }

    /**
     * Turns real-time protection on, as PrefsManager.isRealTimeProtection reads it.
     */
    public void enableRealTimeProtection() {
        PrefsManager.getInstance().setRealTimeProtection(true);
    }

    // ----- device -----

    public int getCpuTemperature() {
        return 0;
    }

    /**
     * Returns the unit of getCpuTemperature, "°C".
     */
    public String getTemperatureUnit() {
        return "°C";
    }

    // ----- push switches -----

    public boolean isPrivateCleanPushOn() {
        return PrefsManager.getInstance().isNotificationRecords();
    }

    public boolean isJunkPushOn() {
        return PrefsManager.getInstance().isNotificationClean();
    }

    public boolean isLowPowerPushOn() {
        return PrefsManager.getInstance().isNotificationBattery();
    }

    public boolean isMemoryPushOn() {
        return PrefsManager.getInstance().isNotificationMemory();
    }

    public boolean isRiskPushOn() {
        return PrefsManager.getInstance().isNotificationSuspicious();
    }

    // ----- private clean -----

    /**
     * Names the privacy records found, comma separated, "" for none.
     */
    public String getPrivateCleanTarget() {
        Context context = MyApp.getContext();
        List<String> names = new ArrayList<>();
        if (hasBrowsingHistory()) {
            names.add(context.getString(R.string.ui_title_browsing_history));
        }
        if (hasSearchHistory()) {
            names.add(context.getString(R.string.ui_title_search_history));
        }
        if (hasClipboardData()) {
            names.add(context.getString(R.string.push_target_clipboard));
        }
        return TextUtils.join(", ", names);
    }

    /**
     * The app keeps no locked apps, so there are none to count.
     */
    public int getAppLockCount() {
        return 0;
    }

    /**
     * The app keeps no intrusion attempts, so there are none to count.
     */
    public int getIntrusionCount() {
        return 0;
    }

    /**
     * One step of a scan; it posts itself again until the progress reaches 100.
     */
    private class ScanStep implements Runnable {

        private final IStageChange callback;
        private final long startTime;
        private int progress = 0;

        ScanStep(IStageChange callback, long startTime) {
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void run() {
            if (scanStopped) {
                return;
            }
            if (progress == 0) {
                callback.onStageChange(IStageChange.StageType.START_VIRUSES);
            }
            progress++;
            callback.onProcessing(progress);
            if (progress == 33) {
                callback.onFindVirus(new HashMap<String, AppInfo>(), new HashMap<String, AppInfo>(), startTime);
                callback.onStageChange(IStageChange.StageType.START_PRIVACY);
            } else if (progress == 66) {
                callback.onFindPrivate(0);
                callback.onStageChange(IStageChange.StageType.START_GARBAGE);
            } else if (progress == 100) {
                setSecurityLevel(VirusEntity.SecurityLevel.SAFETY);
                callback.onFindGarbage(getGarbageSize());
                callback.onStageChange(IStageChange.StageType.FINISHED);
                return;
            }
            handler.postDelayed(this, STEP_MILLIS);
        }
    }
}
