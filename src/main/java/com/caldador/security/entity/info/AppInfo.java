/*
 * Holds one app or APK file found by a scan as mutable fields whose getters and setters do no
 * checks, conversions or copying. Level, status and type are plain ints, so any value is accepted
 * as given. The scan result list reads the app name when a trojan row holds an AppInfo.
 */
package com.caldador.security.entity.info;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An app or APK file found by a scan.
 */
public class AppInfo {

    private String packageName;
    private String appName;
    private Drawable appIcon;
    private String filePath;
    /**
     * One of AvlConstants.SecurityLevel.
     */
    private int securityLevel;
    private boolean selected;
    /**
     * One of AvlConstants.AppStatus.
     */
    private int status;
    /**
     * One of AvlConstants.TrojanType.
     */
    private int type;
    private String md5;
    private List<String> permissions;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * May return null; the scan result row then shows an empty text instead.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    /**
     * The drawable is kept as given, so every holder of this AppInfo shares one icon object.
     */
    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The MD5 of the APK, null when it could not be read.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The privacy permissions the app asks for.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getPermissions.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
