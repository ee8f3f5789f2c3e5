/*
 * Gathers the key names and fixed values that the rest of the program shares, grouped into nested
 * holder classes by area: per-tool result keys, ad slot identifiers, scan result types, bundled
 * legal pages, preference keys, timer interval keys, intent extras and actions. Callers refer to a
 * nested class and field instead of repeating the literal, so one string is defined once. API is
 * read a single time, when the class is first loaded. The outer class only groups these members
 * and cannot be instantiated.
 */
package com.caldador.security.constant;

import android.os.Build;

public final class Constant {

	public final static String PR = "SP_";
	/**
	 * Copied from Build.VERSION.SDK_INT at class initialisation, so comparisons against it reflect
	 * the platform level of the running device.
	 */
	public static final int API = Build.VERSION.SDK_INT;

	/**
	 * ProcessType and DoneWithType sit at this level for every feature, and each nested class adds
	 * only the key names of one feature.
	 */
	public static class ProcessKey {

		public static String ProcessType = "ProcessType";
		public static String DoneWithType = "DoneWithType";

		public static class Booster {

			public static String CleanSpace = "BoostCleanSpace";
		}

		public static class PrivacyClean {

			public static String CleanCount = "CleanCount";
		}

		public static class CpuClean {

			public static String CPUTempRature = "CPUTempRature";
			public static String CPUDropedTempRature = "CPUDropedTempRature";
		}

		public static class PhoneBoost {

			/**
			 * This field holds "CleanSpace" while Booster.CleanSpace holds "BoostCleanSpace", so
			 * the two keys stay distinct even though the field names match.
			 */
			public static String CleanSpace = "CleanSpace";
			public static String UseMemory = "UseMemory";
		}

		public static class Battery {

			public static String BatteryScanType = "BatteryScanType";
			public static String SaveTimeHour = "SaveTimeHour";
			public static String SaveTimeMinute = "SaveTimeMinute";
			public static String PhoneTimeOn = "PhoneTimeOn";
			public static String VidioTimeOn = "VidioTimeOn";
			public static String WifiTimeOn = "WifiTimeOn";
		}
	}

	/**
	 * If a caller stores one of these as text through name(), the exact spellings EMPTY and SCANED
	 * become part of that stored data.
	 */
	public enum DoneWithType {

		EMPTY, SCANED
	}

	/**
	 * Slot identifiers are kept as strings rather than numbers, so leading zeros such as those in
	 * "00201" survive when the value is passed on.
	 */
	public static final class AD_SLOT_NAME {

		public static final String SLOT_CLEANER = "00201";
		public static final String SLOT_DEFENDER_ONE = "00401";
		public static final String SLOT_DEFENDER_TWO = "00402";
		public static final String SLOT_COVER = "00301";
		public static final String SLOT_BATTERY_ONE = "00101";
		public static final String SLOT_BATTERY_TWO = "00102";
		public static final String SLOT_BATTERY_THREE = "00103";
		public static final String SLOT_BATTERY_FOUR = "00104";
		public static final String SLOT_BATTERY_FIVE = "00105";
		//Result 广告
		public static final String SLOT_RESULT_ONE = "25001";
		public static final String SLOT_RESULT_TWO = "25002";
		public static final String SLOT_RESULT_THREE = "25003";
		public static final String SLOT_RESULT_FOUR = "25004";
	}

	public static final String UPGRADE_SHOW_TIME = "upgrade_show_time";

	public static final int REQUEST_STATUS_CODE = 3;

	public static final String ApplicationId = "com.supo.security";

	/**
	 * Each value equals its own field name, so a string read back from storage or an intent can be
	 * matched against these constants with equals.
	 */
	public static final class ResultType {

		public static final String GARBAGE = "GARBAGE";
		public static final String TROJAN = "TROJAN";
		public static final String PRIVACY = "PRIVACY";
		public static final String VIRUS = "VIRUS";
		public static final String BROWSING = "BROWSING";
		public static final String USEAGE = "USEAGE";
		public static final String CLIPBOARD = "CLIPBOARD";
		public static final String PROTECTION = "PROTECTION";
		public static final String APP_LOCK = "APP_LOCK";
		public static final String SEARCH = "SEARCH";
		public static final String PERMISSION = "PERMISSION";
		public static final String TROJAN_FILE = "TROJAN_FILE";
	}

	public static final class TermsAndPrivacy {

		public static final String TERMS_OF_SERVICE = "file:///android_asset/terms.html";
		public static final String PRIVACY_POLICY = "file:///android_asset/privacy.html";
	}

	public static final class AppPrefKey {

		public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";
		public static final String APP_SCAN_JUNK_TIME = "APP_SCAN_JUNK_TIME";
		public static final String APP_SCAN_TIME = "APP_SCAN_TIME";
	}

	/**
	 * PREF_HEART_BEAT_TIME and HEARTBEAT_TIME hold different strings, heart_beat_time and
	 * heartbeat_time, so they address two separate entries and must not be swapped.
	 */
	public static final class Pref {

		public static final String PREF_FILE_NAME = "myanalytics";
		public static final String IS_FIRST_LAUNCH = "first_launch";
		public static final String FIRST_LAUNCH_TIME = "first_launch_time";
		public static final String FIRST_SCAN_TIME = "FIRST_SCAN_TIME";
		public static final String PROMOTE_AD_TIME_STEP = "promote_ad_time";
		public static final String PREF_REFERRER = "referrer";
		public static final String BATTERY_CLEAN_TIME = "battery_clean_time";
		public static final String SCORE_TIME = "score_time";
		public static final String IS_ALREADY_SCORE = "IS_ALREADY_SCORE";
		//上传全局系统信息的周期
		public static final String PREF_LAST_UPLOAD_INFO_DAY = "last_upload_info_day";
		//用户全局事件信息上传周期
		public static final String PREF_LAST_UPLOAD_EVENT_TIME = "last_upload_event_time";
		public static final String PREF_LAST_CHECK_DB_SPACE_TIME = "last_check_db_space_time";

		//心跳上传
		public static final String PREF_HEART_BEAT_TIME = "heart_beat_time";
		//上次心跳时间
		public static final String HEARTBEAT_TIME = "heartbeat_time";


	}

	/**
	 * 存储时间间隔的key
	 */
	public static final class TimerIntervalPrefKey {

		//request app config info 请求app配置文件请时间间隔
		public static final String APP_CONFIG_INTERVAL = "APP_CONFIG_INTERVAL";
		//下载app配置文件的时间间隔
		public static final String APP_CONF_FILE_INTERVAL = "APP_CONF_FILE_INTERVAL";
		//更新的时间间隔
		public static final String UPDATE_INTERVAL = "UPDATE_INTERVAL";
		//广告的时间间隔
		public static final String AD_INTERVAL = "AD_INTERVAL";
	}

	public static class Params {

		/**
		 * Prefixed with the package name so this extra key does not collide with keys used by
		 * other apps or libraries.
		 */
		public static final String PARAMS_QUESTION_NUM = "com.caldador.security.PARAMS_QUESTION_NUM";
	}

	/**
	 * INTNT_TYPE holds a bare name and is not final, while the other three values carry the
	 * package prefix and are final.
	 */
	public static class IntentAction {

		public static String INTNT_TYPE = "INTNT_TYPE";
		public static final String INTNT_TYPE_CARD_CLICK = "com.caldador.security.INTNT_TYPE_CARD_CLICK";
		public static final String INTNT_TYPE_RESCAN = "com.caldador.security.INTNT_TYPE_RESCAN";
		public static final String INTNT_TYPE_SCORE_DIALOG = "com.caldador.security.INTNT_TYPE_SCORE_DIALOG";
	}

	/**
	 * Private so that no instance can be made; all members are reached statically.
	 */
	private Constant() {
	}
}
