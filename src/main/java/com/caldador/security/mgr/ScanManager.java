package com.caldador.security.mgr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldador.security.AvlConstants;
import com.caldador.security.AvlScanMgr;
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
import com.caldador.security.utils.AppUsageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.yellow.booster.junkclean.cpu.CpuUtils;

/**
 * Runs the security scan and keeps its findings: trojans by APK MD5, risk apps by package, the
 * browser's history and search records, the clipboard text and the junk files. The security
 * level, the problem count and the apps the user ignored are stored in PrefsManager and survive a
 * restart.
 */
public class ScanManager {

    private static final String KEY_SECURITY_LEVEL = "SECURITY_LEVEL";
    private static final String KEY_HANDLED_APPS = "HANDLED_APPS";
    private static final String KEY_USAGE_CHECK = "USAGE_CHECK";
    private static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    private static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");

    private static ScanManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean scanStopped = false;
    /**
     * Counts the scans started; callbacks of an older scan are dropped.
     */
    private volatile int scanId = 0;

    private final Map<String, AppInfo> trojanApps = new HashMap<>();
    private final Map<String, AppInfo> riskApps = new HashMap<>();
    private List<String> browserRecords = new ArrayList<>();
    private List<String> searchRecords = new ArrayList<>();
    private String clipboardText = "";
    private List<File> junkFiles = new ArrayList<>();
    private long garbageSize = 0;
    /**
     * The problems the last security scan or SD scan found; handling them lowers only the count
     * left (getProblemCount).
     */
    private int foundProblemNum = 0;
    /**
     * Package names of the apps the user ignored; loaded from PrefsManager on first use.
     */
    private Set<String> handledApps;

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
     * Starts a scan on a background thread. The callbacks arrive on the main thread in this
     * order: START_VIRUSES, progress 1 to 60 over the apps, onFindVirus, progress to 80,
     * onFindPrivate, progress to 100, onFindGarbage. Each finding is kept here just before its
     * callback, and the level is stored just before onFindGarbage. setScanStopped(true) ends the
     * scan with no further callbacks. A new scan replaces one still running.
     */
    public void startScan(IStageChange callback) {
        scanStopped = false;
        foundProblemNum = 0;
        reset();
        new Thread(new ScanTask(++scanId, callback, new HashSet<>(getHandledApps()))).start();
    }

    public boolean isScanStopped() {
        return scanStopped;
    }

    public void setScanStopped(boolean stopped) {
        scanStopped = stopped;
    }

    /**
     * Clears the findings of the last scan.
     */
    public void reset() {
        trojanApps.clear();
        riskApps.clear();
        browserRecords = new ArrayList<>();
        searchRecords = new ArrayList<>();
        clipboardText = "";
        junkFiles = new ArrayList<>();
        garbageSize = 0;
    }

    /**
     * Looks for junk files and reports their size to callback on the calling thread. The findings
     * of the last scan are left as they are.
     */
    public void scanJunk(JunkCallBack callback) {
        callback.onFindJunk(findJunk(Environment.getExternalStorageDirectory(), "",
                new ArrayList<File>()));
    }

    /**
     * Puts the findings of a deep scan in place of the apps found last: the trojan APK files and
     * the risky APK files, each by its file path. Found are a problem per trojan file and one for
     * the risky files, as the result list shows them.
     */
    public void setDeepScanResult(List<AppInfo> trojans, List<AppInfo> risks) {
        foundProblemNum = trojans.size() + (risks.isEmpty() ? 0 : 1);
        trojanApps.clear();
        riskApps.clear();
        for (AppInfo app : trojans) {
            trojanApps.put(app.getFilePath(), app);
        }
        for (AppInfo app : risks) {
            riskApps.put(app.getFilePath(), app);
        }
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
        PrefsManager.getInstance().putString(KEY_SECURITY_LEVEL, level.name());
    }

    public int getProblemCount() {
        return PrefsManager.getInstance().getProblemNums();
    }

    public void setProblemNum(int num) {
        PrefsManager.getInstance().setProblemNums(num);
    }

    public void setFoundProblemNum(int num) {
        foundProblemNum = num;
    }

    /**
     * Risk apps plus privacy records.
     */
    public int getRiskCount() {
        return riskApps.size() + browserRecords.size() + searchRecords.size() + getClipboardCount();
    }

    /**
     * Dangers that are not apps, counted on top of the danger apps: real-time protection off, and
     * usage access needed.
     */
    public int getExtraDangerCount() {
        return (PrefsManager.getInstance().isRealTimeProtection() ? 0 : 1)
                + (needUsagePermission() ? 1 : 0);
    }

    public int getClipboardCount() {
        return clipboardText.isEmpty() ? 0 : 1;
    }

    /**
     * Returns the junk size in bytes.
     */
    public long getGarbageSize() {
        return garbageSize;
    }

    public boolean hasGarbage() {
        return garbageSize > 0;
    }

    /**
     * The junk files the last scan found.
     */
    public List<File> getJunkFiles() {
        return junkFiles;
    }

    // ----- statistics -----

    /**
     * The problems the last security scan or SD scan found (foundProblemNum); the ignored counts
     * stay 0.
     */
    public AppEntity.StatisticResult getStatistic() {
        AppEntity.StatisticResult result = new AppEntity.StatisticResult();
        result.foundProblemNum = foundProblemNum;
        return result;
    }

    /**
     * Like getStatistic, with the ignored apps that are still installed: those the engine finds a
     * trojan count as ignored viruses, the other risky ones as ignored risks. Works from stored
     * data only, so it holds after reset().
     */
    public AppEntity.StatisticResult getProblemStatistic() {
        AppEntity.StatisticResult result = getStatistic();
        List<AppInfo> trojans = new ArrayList<>();
        List<AppInfo> risks = new ArrayList<>();
        PackageManager pm = MyApp.getInstance().getPackageManager();
        for (String pkg : getHandledApps()) {
            try {
                AvlScanMgr.getInstance().checkApp(pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS),
                        trojans, risks);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: no longer a problem
            }
        }
        result.ignoreVirusNum = trojans.size();
        result.ignoreRiskNum = risks.size();
        return result;
    }

    /**
     * The same figures as getProblemStatistic, for the summary card.
     */
    public AppEntity.StatisticResult getSummaryStatistic() {
        return getProblemStatistic();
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

    public void removeTrojan(AppInfo app) {
        trojanApps.values().remove(app);
    }

    /**
     * Keeps the changes made to app. An ignored trojan leaves the findings and goes to the
     * ignored apps, which later scans leave out.
     */
    public void updateTrojan(AppInfo app) {
        if (app.getType() == AvlConstants.TrojanType.IGNORED) {
            removeTrojan(app);
            addHandledApps(Collections.singletonList(app));
            saveHandledApps();
        }
    }

    public void removeApp(AppInfo app) {
        riskApps.values().remove(app);
    }

    /**
     * Later scans leave these apps out.
     */
    public void addHandledApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            getHandledApps().add(app.getPackageName());
        }
    }

    public void saveHandledApps() {
        PrefsManager.getInstance().putString(KEY_HANDLED_APPS, TextUtils.join(",", getHandledApps()));
    }

    /**
     * The package names of the ignored apps, as the white list shows them.
     */
    public Set<String> getHandledApps() {
        if (handledApps == null) {
            handledApps = new HashSet<>(Arrays.asList(TextUtils.split(
                    PrefsManager.getInstance().getString(KEY_HANDLED_APPS, ""), ",")));
        }
        return handledApps;
    }

    /**
     * Takes the app off the ignored apps, so the next scan checks it again.
     */
    public void removeHandledApp(String packageName) {
        getHandledApps().remove(packageName);
        saveHandledApps();
    }

    /**
     * Opens the detail screen of a newly installed risky app, in a new task since the caller is a
     * receiver.
     */
    public void showDialog(AppInfo app, int notificationId) {
        Context context = MyApp.getInstance();
        Intent intent = new Intent(context, PermissionDetailActivity.class);
        intent.putExtra("PKG_KEY", app.getPackageName());
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
        intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ----- privacy -----

    public boolean hasBrowsingHistory() {
        return !browserRecords.isEmpty();
    }

    /**
     * The URLs of the browser's history.
     */
    public List<String> getBrowsingHistory() {
        return browserRecords;
    }

    public boolean hasSearchHistory() {
        return !searchRecords.isEmpty();
    }

    /**
     * The browser's searches.
     */
    public List<String> getSearchHistory() {
        return searchRecords;
    }

    public boolean hasClipboardData() {
        return getClipboardCount() > 0;
    }

    /**
     * The clipboard text, "" for none.
     */
    public String getClipboardData() {
        return clipboardText;
    }

    /**
     * Reads the clipboard again, so the clean takes what it holds now.
     */
    public void prepareClipboardClean() {
        clipboardText = readClipboard();
    }

    /**
     * The risk apps of a security scan stay installed; the finding is dealt with.
     */
    public void cleanPrivacy() {
        riskApps.clear();
    }

    /**
     * Deletes the APK files of the risk apps a deep scan found.
     */
    public void cleanDeepPrivacy() {
        for (AppInfo app : riskApps.values()) {
            if (app.getFilePath() != null) {
                new File(app.getFilePath()).delete();
            }
        }
        riskApps.clear();
    }

    /**
     * Deletes the browser's history rows; bookmarks stay.
     */
    public void cleanBrowsingHistory() {
        MyApp.getInstance().getContentResolver().delete(BOOKMARKS_URI, "bookmark = ?", new String[]{"0"});
        browserRecords = new ArrayList<>();
    }

    public void cleanSearchHistory() {
        MyApp.getInstance().getContentResolver().delete(SEARCHES_URI, null, null);
        searchRecords = new ArrayList<>();
    }

    public void cleanClipboard() {
        ((ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", ""));
        clipboardText = "";
    }

    public void cleanGarbage() {
        for (File file : junkFiles) {
            file.delete();
        }
        junkFiles = new ArrayList<>();
        garbageSize = 0;
    }

    // ----- usage access and protection -----

    /**
     * Usage access is supported but not granted, and the user did not ignore it or leave to grant
     * it.
     */
    public boolean needUsagePermission() {
        Context context = MyApp.getInstance();
        return AppUsageUtils.isUsageAccessSupported(context)
                && !AppUsageUtils.isUsageAccessGranted(context)
                && !PrefsManager.getInstance().isPermissionIgnoreState()
                && PrefsManager.getInstance().getBoolean(KEY_USAGE_CHECK, true);
    }

    /**
     * False while the user deals with usage access; clearUsageProblem turns the check on again.
     */
    public void setUsageCheck(boolean check) {
        PrefsManager.getInstance().putBoolean(KEY_USAGE_CHECK, check);
    }

    public void ignoreUsagePermission() {
        PrefsManager.getInstance().putBoolean("PERMISSION_IGNORE_STATE", true);
        PrefsManager.getInstance().putLong("PERMISSION_IGNORE_TIME", System.currentTimeMillis());
    }

    /**
     * Access is granted (or there is none to grant): checked again from now on, should it be
     * taken back.
     */
    public void clearUsageProblem() {
        PrefsManager.getInstance().putBoolean("PERMISSION_IGNORE_STATE", false);
        setUsageCheck(true);
    }

    /**
     * Turns real-time protection on, as PrefsManager.isRealTimeProtection reads it.
     */
    public void enableRealTimeProtection() {
        PrefsManager.getInstance().setRealTimeProtection(true);
    }

    // ----- device -----

    /**
     * Returns the CPU temperature in getTemperatureUnit, 0 when it cannot be read.
     */
    public int getCpuTemperature() {
        return CpuUtils.getTemperature();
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
     * Names the privacy records found, comma separated, "" for none. When no scan has run in this
     * process (an alarm starts a new one), the records are read here first, as a scan reads them.
     */
    public String getPrivateCleanTarget() {
        Context context = MyApp.getInstance();
        if (scanId == 0) {
            browserRecords = readBrowsing();
            searchRecords = readSearches();
            clipboardText = readPrivateClipboard();
        }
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
     * Returns the total size of the junk files under dir, added to junk: files in
     * Android/data/<package>/cache and files ending in .tmp or .log. path is dir's path below
     * external storage. CleanManager uses the same rule.
     */
    long findJunk(File dir, String path, List<File> junk) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            String name = path + file.getName();
            if (file.isDirectory()) {
                size += findJunk(file, name + "/", junk);
            } else if (name.matches("Android/data/[^/]+/cache/.+") || name.endsWith(".tmp")
                    || name.endsWith(".log")) {
                junk.add(file);
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Returns the column of every row, none when the provider is missing.
     */
    private List<String> query(Uri uri, String column, String selection) {
        List<String> records = new ArrayList<>();
        Cursor cursor = MyApp.getInstance().getContentResolver().query(uri, new String[]{column},
                selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(0));
            }
            cursor.close();
        }
        return records;
    }

    /**
     * The browser's history, none while its privacy switch is off.
     */
    private List<String> readBrowsing() {
        return PrefsManager.getInstance().isBrowsingNeedScan()
                ? query(BOOKMARKS_URI, "url", "bookmark = 0") : new ArrayList<String>();
    }

    /**
     * The browser's searches, none while its privacy switch is off.
     */
    private List<String> readSearches() {
        return PrefsManager.getInstance().isSearchNeedScan()
                ? query(SEARCHES_URI, "search", null) : new ArrayList<String>();
    }

    /**
     * The clipboard text, "" while its privacy switch is off.
     */
    private String readPrivateClipboard() {
        return PrefsManager.getInstance().isClipboardNeedScan() ? readClipboard() : "";
    }

    private String readClipboard() {
        ClipboardManager clipboard = (ClipboardManager) MyApp.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * DANGER with trojans or extra danger, else RISK with risk apps or privacy records, else
     * OPTIMIZABLE with junk, else SAFETY.
     */
    private VirusEntity.SecurityLevel findLevel() {
        if (hasTrojan() || getExtraDangerCount() > 0) {
            return VirusEntity.SecurityLevel.DANGER;
        } else if (getRiskCount() > 0) {
            return VirusEntity.SecurityLevel.RISK;
        } else if (hasGarbage()) {
            return VirusEntity.SecurityLevel.OPTIMIZABLE;
        }
        return VirusEntity.SecurityLevel.SAFETY;
    }

    /**
     * One scan, run on its own thread. Its callbacks are posted to the main thread and dropped
     * once the scan is stopped or replaced.
     */
    private class ScanTask implements Runnable {

        private final int id;
        private final IStageChange callback;
        private final Set<String> handled;
        private int percent = 0;

        ScanTask(int id, IStageChange callback, Set<String> handled) {
            this.id = id;
            this.callback = callback;
            this.handled = handled;
        }

        private boolean stopped() {
            return scanStopped || id != scanId;
        }

        private void post(final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped()) {
                        runnable.run();
                    }
                }
            });
        }

        /**
         * Reports every whole percent up to to.
         */
        private void progress(int to) {
            while (percent < to) {
                final int value = ++percent;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProcessing(value);
                    }
                });
            }
        }

        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStageChange(IStageChange.StageType.START_VIRUSES);
                }
            });
            List<PackageInfo> packages = MyApp.getInstance().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            final List<AppInfo> trojans = new ArrayList<>();
            final List<AppInfo> risks = new ArrayList<>();
            for (int i = 0; i < packages.size(); i++) {
                if (stopped()) {
                    return;
                }
                PackageInfo info = packages.get(i);
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !handled.contains(info.packageName)) {
                    AvlScanMgr.getInstance().checkApp(info, trojans, risks);
                }
                progress(60 * (i + 1) / packages.size());
            }
            progress(60);
            post(new Runnable() {
                @Override
                public void run() {
                    for (AppInfo app : trojans) {
                        trojanApps.put(app.getMd5(), app);
                    }
                    for (AppInfo app : risks) {
                        riskApps.put(app.getPackageName(), app);
                    }
                    callback.onFindVirus(trojanApps, riskApps, startTime);
                }
            });

            final List<String> browser = readBrowsing();
            final List<String> searches = readSearches();
            final String clipboard = readPrivateClipboard();
            if (stopped()) {
                return;
            }
            progress(80);
            post(new Runnable() {
                @Override
                public void run() {
                    browserRecords = browser;
                    searchRecords = searches;
                    clipboardText = clipboard;
                    callback.onFindPrivate(browser.size() + searches.size() + getClipboardCount());
                }
            });

            final List<File> junk = new ArrayList<>();
            final long size = findJunk(Environment.getExternalStorageDirectory(), "", junk);
            if (stopped()) {
                return;
            }
            progress(100);
            post(new Runnable() {
                @Override
                public void run() {
                    junkFiles = junk;
                    garbageSize = size;
                    setSecurityLevel(findLevel());
                    callback.onFindGarbage(size);
                }
            });
        }
    }
}
