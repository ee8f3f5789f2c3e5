package com.caldador.security;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caldador.security.entity.info.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks installed apps. An app whose APK has an MD5 listed in the asset signatures.txt is a
 * trojan (DANGEROUS). Any other app that asks for permissions of the privacy groups is a risk app:
 * SUSPICIOUS, or DANGEROUS with three groups or more.
 */
public class AvlScanMgr {

    private static final String SIGNATURES_ASSET = "signatures.txt";

    /**
     * The privacy groups: contacts, SMS, call log, location, camera and microphone.
     */
    private static final List<List<String>> PRIVACY_GROUPS = Arrays.asList(
            Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS),
            Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG),
            Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION),
            Arrays.asList(Manifest.permission.CAMERA),
            Arrays.asList(Manifest.permission.RECORD_AUDIO));

    private static AvlScanMgr instance;

    private Set<String> signatures;

    private AvlScanMgr() {
    }

    public static synchronized AvlScanMgr getInstance() {
        if (instance == null) {
            instance = new AvlScanMgr();
        }
        return instance;
    }

    /**
     * Checks one installed app and reports it through cb on the calling thread, so the receiver's
     * toast and notifications are made on its own thread. An app that cannot be found is reported
     * clean.
     */
    public void scanInstalledApp(String packageName, IScanInstallApp cb) {
        List<AppInfo> trojans = new ArrayList<>();
        List<AppInfo> risks = new ArrayList<>();
        try {
            PackageInfo info = MyApp.getInstance().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            checkApp(info, trojans, risks);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: clean
        }
        cb.onScanEnd(trojans, risks);
    }

    /**
     * Adds the app to trojans or to risks, or to neither when it is clean.
     */
    public void checkApp(PackageInfo info, List<AppInfo> trojans, List<AppInfo> risks) {
        String md5 = md5(info.applicationInfo.sourceDir);
        List<String> found = new ArrayList<>();
        int groups = 0;
        for (List<String> group : PRIVACY_GROUPS) {
            boolean inGroup = false;
            for (String permission : info.requestedPermissions == null
                    ? new String[0] : info.requestedPermissions) {
                if (group.contains(permission)) {
                    found.add(permission);
                    inGroup = true;
                }
            }
            groups += inGroup ? 1 : 0;
        }
        AppInfo app = new AppInfo();
        PackageManager pm = MyApp.getInstance().getPackageManager();
        app.setPackageName(info.packageName);
        app.setAppName(info.applicationInfo.loadLabel(pm).toString());
        app.setAppIcon(info.applicationInfo.loadIcon(pm));
        app.setFilePath(info.applicationInfo.sourceDir);
        app.setMd5(md5);
        app.setPermissions(found);
        if (md5 != null && getSignatures().contains(md5)) {
            app.setSecurityLevel(AvlConstants.SecurityLevel.DANGEROUS);
            trojans.add(app);
        } else if (groups > 0) {
            app.setSecurityLevel(groups >= 3 ? AvlConstants.SecurityLevel.DANGEROUS
                    : AvlConstants.SecurityLevel.SUSPICIOUS);
            risks.add(app);
        }
    }

    /**
     * Checks an APK file with the rules of checkApp: its MD5, and the permissions the archive asks
     * for. A file the system cannot read as an archive asks for none and is named by its file name.
     */
    public void checkApkFile(File file, List<AppInfo> trojans, List<AppInfo> risks) {
        PackageInfo info = MyApp.getInstance().getPackageManager()
                .getPackageArchiveInfo(file.getPath(), PackageManager.GET_PERMISSIONS);
        if (info == null) {
            info = new PackageInfo();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.nonLocalizedLabel = file.getName();
        }
        // The label and icon are read from the archive itself
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        checkApp(info, trojans, risks);
    }

    /**
     * Returns the lowercase MD5 of the file, null when it cannot be read.
     */
    private static String md5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private synchronized Set<String> getSignatures() {
        if (signatures == null) {
            signatures = new HashSet<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        MyApp.getInstance().getAssets().open(SIGNATURES_ASSET)));
                String line;
                while ((line = reader.readLine()) != null) {
                    signatures.add(line.trim());
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return signatures;
    }

    /**
     * Progress and result of a scan.
     */
    public interface IScanInstallApp {

        void onScanOverTime();

        void onScanNum(int num);

        void onSingleScan(String name, String pack, String result);

        /**
         * @param dangerous apps found dangerous
         * @param risk      apps found risky
         */
        void onScanEnd(List<AppInfo> dangerous, List<AppInfo> risk);
    }
}
