/*
 * Wraps one private SharedPreferences file named "settings" behind a lazily created singleton,
 * offering typed getters and setters plus named accessors for scan, notification, protection and
 * fast-charger values. Every write goes through edit() followed by apply(). Each named accessor
 * fixes its key string and its default in one place, so a getter and its setter must keep using
 * the identical key. All scan and notification flags default to true, while real-time protection
 * and the permission-ignore state default to false.
 */
package com.caldador.security.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldador.security.MyApp;

import mobi.norlevio.browserlibrary.analyse.AnalyseConfig;

public class PrefsManager {

	/**
	 * prefs is static but assigned only here. It stays null until getInstance has run once, and
	 * MyApp.getInstance() must already return a Context at that point.
	 */
	private PrefsManager() {
		prefs = MyApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}

	private static PrefsManager instance;
	private static SharedPreferences prefs;

	/**
	 * apply() updates the in-memory map at once and writes to disk in the background, so a
	 * following getBoolean already sees the new value.
	 */
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * SharedPreferences throws ClassCastException when the key was stored under another type,
	 * rather than returning the default.
	 */
	public Long getLong(String key, Long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * The state is reported to AnalyseConfig as 1 or 0 before it is stored.
	 */
	public void setRealTimeProtection(boolean bool) {
		AnalyseConfig.setProtectionState(bool ? 1 : 0);
		putBoolean("REAL_TIME_PROTECTION", bool);
	}

	/**
	 * Reads the key that setRealTimeProtection writes, giving false until that method has been
	 * called once.
	 */
	public boolean isRealTimeProtection() {
		return prefs.getBoolean("REAL_TIME_PROTECTION", false);
	}

	/**
	 * Defaults to true, so a fresh install counts as a first scan until setFirstScan(false) is
	 * stored.
	 */
	public boolean isFirstScan() {
		return prefs.getBoolean("IS_FIRST_SCAN", true);
	}

	public void setFirstScan(boolean bool) {
		// Writes through prefs directly instead of putBoolean, with the same apply() behaviour.
		prefs.edit().putBoolean("IS_FIRST_SCAN", bool).apply();
	}

	public void setBrowsingNeedScan(boolean bool) {
		putBoolean("BROWSING_NEED_SCAN", bool);
	}

	public boolean isBrowsingNeedScan() {
		return prefs.getBoolean("BROWSING_NEED_SCAN", true);
	}

	public void setSearchNeedScan(boolean bool) {
		putBoolean("SEARCH_NEED_SCAN", bool);
	}

	public boolean isSearchNeedScan() {
		return prefs.getBoolean("SEARCH_NEED_SCAN", true);
	}

	public void setClipboardNeedScan(boolean bool) {
		putBoolean("CLIPBOARD_NEED_SCAN", bool);
	}

	public boolean isClipboardNeedScan() {
		return prefs.getBoolean("CLIPBOARD_NEED_SCAN", true);
	}

	public String getAppLanguage(final Context context) {
		// Gives "AUTO" when no language has been stored under app_language.
		return getString("app_language", "AUTO");
	}

	public void setAppLanguage(Context context, String language) {
		putString("app_language", language);
	}

	public int getProblemNums() {
		return getInt("PROBLEM_NUMS", 0);
	}

	public void setProblemNums(int nums) {
		putInt("PROBLEM_NUMS", nums);
	}

	public void setNotificationSuspicious(boolean bool) {
		putBoolean("NOTIFICATION_SUSPICIOUS", bool);
	}

	public boolean isNotificationSuspicious() {
		return prefs.getBoolean("NOTIFICATION_SUSPICIOUS", true);
	}

	public void setNotificationRecords(boolean bool) {
		putBoolean("NOTIFICATION_RECORDS", bool);
	}

	public boolean isNotificationRecords() {
		return prefs.getBoolean("NOTIFICATION_RECORDS", true);
	}

	public void setNotificationClean(boolean bool) {
		putBoolean("NOTIFICATION_CLEAN", bool);
	}

	public boolean isNotificationClean() {
		return prefs.getBoolean("NOTIFICATION_CLEAN", true);
	}

	public void setNotificationMemory(boolean bool) {
		putBoolean("NOTIFICATION_MEMORY", bool);
	}

	public boolean isNotificationMemory() {
		return prefs.getBoolean("NOTIFICATION_MEMORY", true);
	}

	public void setNotificationBattery(boolean bool) {
		putBoolean("NOTIFICATION_BATTERY", bool);
	}

	public boolean isNotificationBattery() {
		return prefs.getBoolean("NOTIFICATION_BATTERY", true);
	}

	public boolean isPermissionIgnoreState() {
		return prefs.getBoolean("PERMISSION_IGNORE_STATE", false);
	}

	/**
	 * Both this and isPermissionIgnoreState give their defaults, 0 and false, until something
	 * stores these keys.
	 */
	public long getPermissionIgnoreTime() {
		return prefs.getLong("PERMISSION_IGNORE_TIME", 0);
	}

	// 电池页中极速充电卡的展示次数
	public int getFastChargerCardShowCount() {
		// Count and time live under separate keys, so changing one leaves the other untouched;
		// both read 0 before the first store.
		return getInt("FAST_CHARGER_CARD_SHOW_COUNT", 0);
	}

	public void setFastChargerCardShowCount(int num) {
		putInt("FAST_CHARGER_CARD_SHOW_COUNT", num);
	}

	// 电池页中极速充电卡的展示时间
	public long getFastChargerCardShowTime() {
		return prefs.getLong("FAST_CHARGER_CARD_SHOW_TIME", 0);
	}

	public void setFastChargerCardShowTime(long time) {
		putLong("FAST_CHARGER_CARD_SHOW_TIME", time);
	}

	// fcd对话框最后一次展示时间
	public long getFastChargerDialogLastShowTime() {
		// Reads 0 until a time has been stored, as does the interval getter below.
		return prefs.getLong("FAST_CHARGER_DIALOG_LAST_SHOW_TIME", 0);
	}

	public void setFastChargerDialogLastShowTime(long lastShowTime) {
		putLong("FAST_CHARGER_DIALOG_LAST_SHOW_TIME", lastShowTime);
	}

	// fcd对话框展示间隔时间
	public long getFastChargerDialogShowIntervalTime() {
		return prefs.getLong("FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME", 0);
	}

	public void setFastChargerDialogShowIntervalTime(long intervalTime) {
		putLong("FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME", intervalTime);
	}

	// 是否需要提示存储权限的提示
	public boolean isStoragePermissionNeedRemind() {
		// The getter and the setter both spell the key STRORAGE_PERMISSION_NEED_REMIND, so they
		// address the same entry; the default true asks for a reminder until false is stored.
		return prefs.getBoolean("STRORAGE_PERMISSION_NEED_REMIND", true);
	}

	public void setStoragePermissionNeedRemind(boolean bool) {
		putBoolean("STRORAGE_PERMISSION_NEED_REMIND", bool);
	}

	/**
	 * Holds two plain int values, first = 0 and second = 1.
	 */
	public static class Choice {

		public static int first = 0;
		public static int second = 1;
	}
}
