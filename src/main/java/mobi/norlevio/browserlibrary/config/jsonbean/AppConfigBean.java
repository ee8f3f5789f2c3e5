/*
 * Holds the app's remote configuration as a Gson-mapped bean: each @SerializedName key fills a
 * field, and nested JSON objects map onto the inner classes for ads, protocol URLs, intervals,
 * constants, push, upgrade and score settings. Callers read through getters, and the getter for
 * each top-level nested section never returns null, because it builds a default instance on first
 * call and stores it in the field. Several getters also replace empty or out-of-range values,
 * either by writing the fallback into the field (import and statics URLs, ConfigConsts) or by
 * returning a built-in default without storing it (ProtocolUrl). The BaseConfigBean contract is
 * answered through getVersion, isValid and getUrl.
 */
package mobi.norlevio.browserlibrary.config.jsonbean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.caldador.security.entity.info.BaseConfigBean;

import java.util.Map;

public class AppConfigBean implements BaseConfigBean {

    /**
     * Field initializers act as defaults for keys missing from the JSON, since Gson builds this
     * class through its no-argument constructor; a key present in the JSON overrides them,
     * including an explicit null for the String and object fields.
     */
    @SerializedName("version")
    public long version = 1;

    @SerializedName("sample_rate")
    public float sampleRate = 0.5f;

    @SerializedName("guid_clean")
    public String guidClean = "com.example.cleaner";

    @SerializedName("guid_facebook")
    public String guidFacebook = "https://www.facebook.com/exampleapp/";
    @SerializedName("usage_open")
    public boolean usageOpen = false;

    @SerializedName("fastcharge_guid_open")
    public boolean fastcharge_guid_open = true;

    @SerializedName("junkScanInterval")
    public long junkScanInterval = 300;

    /**
     * Empty by default, so getStaticsUrl substitutes Consts.DEFAULT_URL_STATICS on first read;
     * importUrl below behaves the same way with getImportUrl.
     */
    @SerializedName("statics_url")
    public String staticsUrl = "";

    @SerializedName("import_url")
    public String importUrl = "";

    /**
     * Null unless the JSON has a protocolUrl object; getProtocolUrl fills it in.
     */
    @SerializedName(value = "protocolUrl")
    public ProtocolUrl protocolUrl;

    @SerializedName(value = "adConfig")
    public AdConfigBean adConfigBean;

    @SerializedName("interval")
    public Interval interval;

    @SerializedName(value = "consts")
    public ConfigConsts consts;


    @SerializedName(value = "push")
    public PushConfigBean mPushConfigBean;

    @SerializedName("segment_id")
    public String segmentId = "";

    /**
     * Package-private, unlike the sections above; outside the package these two are reached only
     * through getUpgradeConfig and getScoreConfigBean.
     */
    @SerializedName("upgradeConfig")
    UpgradeConfigBean upgradeConfig;

    @SerializedName("scoreConfig")
    ScoreConfigBean scoreConfigBean;

    /**
     * Ad settings from the adConfig object: promoteAd entries keyed by the JSON object's member
     * names, one nativeAd block, and a version and date pair. As a non-static inner class it needs
     * an enclosing AppConfigBean instance when built with new, which getAdConfigBean supplies.
     */
    public class AdConfigBean {
        /**
         * The Java name importAd differs from the JSON key promoteAd; the map is null when the key
         * is absent, and nothing here substitutes an empty map.
         */
        @SerializedName("promoteAd")
        public Map<String, PromoteAdItem> importAd;

        @SerializedName("nativeAd")
        public NativeAd nativeAd;

        @SerializedName("version")
        public Integer version = 0;

        @SerializedName("date")
        private String date = "";

        /**
         * Unboxes the Integer version and widens it to long, so a null stored by setVersion(null)
         * or by a JSON null makes this throw NullPointerException.
         */
        public long getVersion() {
            return version;
        }

        public void setVersion(Integer version) {
            this.version = version;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Native ad switches and limits; topLimit is an Integer, so getTopLimit can return null
         * when the JSON sets it to null, and the two position strings are null when their keys are
         * absent.
         */
        public class NativeAd {

            @SerializedName("isAvailable")
            private boolean isAvailable;

            @SerializedName("topLimit")
            private Integer topLimit = 0;

            @SerializedName("isFirstTimeShow")
            private boolean isFirstTimeShow;

            @SerializedName("positionInElse")
            private String positionInElse;

            @SerializedName("positionInScan")
            private String positionInScan;

            public boolean isAvailable() {
                return isAvailable;
            }

            public void setAvailable(boolean available) {
                isAvailable = available;
            }

            public Integer getTopLimit() {
                return topLimit;
            }

            public void setTopLimit(Integer topLimit) {
                this.topLimit = topLimit;
            }

            public boolean isFirstTimeShow() {
                return isFirstTimeShow;
            }

            public void setFirstTimeShow(boolean firstTimeShow) {
                isFirstTimeShow = firstTimeShow;
            }

            public String getPositionInElse() {
                return positionInElse;
            }

            public void setPositionInElse(String positionInElse) {
                this.positionInElse = positionInElse;
            }

            public String getPositionInScan() {
                return positionInScan;
            }

            public void setPositionInScan(String positionInScan) {
                this.positionInScan = positionInScan;
            }

        }

        /**
         * One entry of the promoteAd map; every numeric field is a primitive, so a missing key
         * reads as 0 and a missing isAvailable as false.
         */
        public class PromoteAdItem {
            @SerializedName("isAvailable")
            private boolean isAvailable;

            @SerializedName("dailyShowLimit")
            private int dailyShowLimit;

            @SerializedName("position")
            private int position;

            @SerializedName("appVersion")
            private int appVersion;

            @SerializedName("packageName")
            private String packageName;

            @SerializedName("gpUrl")
            private String gpUrl;

            public boolean isAvailable() {
                return isAvailable;
            }

            public void setAvailable(boolean available) {
                isAvailable = available;
            }

            public int getDailyShowLimit() {
                return dailyShowLimit;
            }

            public void setDailyShowLimit(int dailyShowLimit) {
                this.dailyShowLimit = dailyShowLimit;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(int appVersion) {
                this.appVersion = appVersion;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getGpUrl() {
                return gpUrl;
            }

            public void setGpUrl(String gpUrl) {
                this.gpUrl = gpUrl;
            }
        }
    }

    /**
     * Each field getter below falls back to a built-in URL when its field is null or empty, and
     * the fallback is returned without being stored, so the field keeps its raw JSON value.
     */
    public class ProtocolUrl {
        @SerializedName("about")
        public String about;

        @SerializedName("app_domain")
        public String app_domain;

        @SerializedName("ad_domain")
        public String ad_domain;

        @SerializedName("ad_app_domain")
        public String ad_app_domain;

        @SerializedName("feedback")
        public String feedback;

        @SerializedName("privacy")
        public String privacy;

        @SerializedName("help")
        public String help;

        @SerializedName("userAgreement")
        public String userAgreement;

        @SerializedName("configPath")
        public String configPath;

        @SerializedName("resourcePath")
        public String resourcePath;

        @SerializedName("versionCheck")
        public String versionCheck;


        public String getApp_domain() {
            return TextUtils.isEmpty(app_domain) ? "http://api.app.example/" : app_domain;
        }

        public String getAdDomain() {
            return TextUtils.isEmpty(ad_domain) ? "http://mo.app.example/" : ad_domain;
        }

        /**
         * Shares its fallback with getAdDomain, so both resolve to the same host when neither key
         * is set; getUrlConfig builds on this value.
         */
        public String getAdAppDomain() {
            return TextUtils.isEmpty(ad_app_domain) ? "http://mo.app.example/" : ad_app_domain;
        }

        public String getPrivacy() {
            return TextUtils.isEmpty(privacy) ? "http://api.app.example/resource/getHtml?type=privcy" : privacy;
        }

        public String getHelp() {
            return TextUtils.isEmpty(help) ? "http://api.app.example/resource/getHtml?type=help" : help;
        }

        public String getUserAgreement() {
            return TextUtils.isEmpty(userAgreement) ? "http://api.app.example/resource/getHtml?type=terms"
                    : userAgreement;
        }

        public String getUrlConfig(String file_name, long file_ver) {
            String uRL = "";
            String format = "%s/p/config?pubid=%s&moduleid=%s&file_ver=%s";
            if (file_name.equalsIgnoreCase("app_config.json")) {
                uRL = String.format(format, getAdAppDomain(), 516, 10002, file_ver);
            } else if (file_name.equalsIgnoreCase("app_conf_file_config.json")) {
                uRL = String.format(format, getAdAppDomain(), 516, 10004, file_ver);
            }
            uRL += "&type=app";
            return uRL;
        }


        public String getConfigPath() {
            return TextUtils.isEmpty(configPath) ? "http://api.app.example/resource/getResource" : configPath;
        }

        public String getResourcePath() {
            return TextUtils.isEmpty(resourcePath) ? "http://api.app.example/resource/getResource" : resourcePath;
        }

        public String getFeedback() {
            return TextUtils.isEmpty(feedback) ? "http://feedback.app.example/feedback/report" : feedback;
        }

        public String getAbout() {
            return TextUtils.isEmpty(about) ? "http://api.app.example/v/t" : about;
        }

        public String getVersionCheck() {
            return TextUtils.isEmpty(versionCheck) ? "http://feedback.app.example/version/update" : versionCheck;
        }

    }

    /**
     * Holds the appconfig value of the interval object; the primitive int reads 0 when the key is
     * missing.
     */
    public class Interval {
        @SerializedName("appconfig")
        public int appConfig;
    }

    /**
     * Numeric constants whose getters repair bad values in place, writing the default back into
     * the field so later direct reads of the public field also see it.
     */
    public class ConfigConsts {

        @SerializedName("usageInterval")
        public Integer usageInterval = 604800;//7*24*60*60;

        @SerializedName("usagefirstInterval")
        public Integer usagefirstInterval = 24 * 60 * 60;

        @SerializedName("report_sample_rate")
        public Integer report_sample_rate = 5;


        /**
         * Null or non-positive values are overwritten in the field with 604800, so later reads see
         * the corrected value.
         */
        public Integer getUsageInterval() {
            if (usageInterval == null || usageInterval <= 0) {
                usageInterval = 7 * 24 * 60 * 60;
            }
            return usageInterval;
        }

        /**
         * Null or non-positive values become 86400 (24*60*60) and are stored; for example 0 or -5
         * both read back as 86400.
         */
        public Integer getUsagefirstInterval() {
            if (usagefirstInterval == null || usagefirstInterval <= 0) {
                usagefirstInterval = 24 * 60 * 60;
            }
            return usagefirstInterval;
        }

        /**
         * Acts as a floor rather than only a default: null or any value under 5 becomes 5 and is
         * stored, so 3 returns 5 while 20 returns 20.
         */
        public Integer getReport_sample_rate() {
            if (report_sample_rate == null || report_sample_rate < 5)
                report_sample_rate = 5;
            return report_sample_rate;
        }
    }

    /**
     * Returns the top-level version, default 1, not the separate version fields of AdConfigBean or
     * UpgradeConfigBean.
     */
    @Override
    public long getVersion() {
        return version;
    }

    /**
     * Accepts every instance; no field is checked.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getUrl() {
        return "";
    }


    public float getSampleRate() {
        return sampleRate;
    }

    public boolean isUsageOpen() {
        return usageOpen;
    }

    public String getGuidFacebook() {
        return guidFacebook;
    }

    public long getJunkScanInterval() {
        return junkScanInterval;
    }

    /**
     * A null or empty importUrl is replaced by Consts.DEFAULT_URL_IMPORT and the replacement is
     * stored, so the public field changes after the first call.
     */
    public String getImportUrl() {
        if (TextUtils.isEmpty(importUrl)) {
            importUrl = Consts.DEFAULT_URL_IMPORT;
        }
        return importUrl;
    }

    public String getStaticsUrl() {
        if (TextUtils.isEmpty(staticsUrl)) {
            staticsUrl = Consts.DEFAULT_URL_STATICS;
        }
        return staticsUrl;
    }

    /**
     * Creates and stores a default ConfigConsts on first call when the JSON had none, so repeated
     * calls return the same instance; the getters below for protocol URLs, interval, ads, upgrade
     * and score follow the same pattern.
     */
    public ConfigConsts getConsts() {
        if (consts == null) {
            consts = new ConfigConsts();
        }
        return consts;
    }

    public ProtocolUrl getProtocolUrl() {

        if (protocolUrl == null) {
            protocolUrl = new ProtocolUrl();
        }
        return protocolUrl;
    }

    public Interval getInterval() {
        if (interval == null) {
            interval = new Interval();
        }
        return interval;
    }

    public String getSegmentId() {
        return segmentId;
    }

    /**
     * After setPushConfigBean(null) the next call builds a fresh PushConfigBean, whose globRule
     * and rules are null.
     */
    public PushConfigBean getPushConfigBean() {
        if (mPushConfigBean == null) {
            mPushConfigBean = new PushConfigBean();
        }
        return mPushConfigBean;
    }

    public void setPushConfigBean(PushConfigBean bean) {
        this.mPushConfigBean = bean;
    }


    public AdConfigBean getAdConfigBean() {
        if (adConfigBean == null) {
            adConfigBean = new AdConfigBean();
        }
        return adConfigBean;
    }

    public UpgradeConfigBean getUpgradeConfig() {
        if (upgradeConfig == null) {
            upgradeConfig = new UpgradeConfigBean();
        }
        return upgradeConfig;
    }

    public ScoreConfigBean getScoreConfigBean() {
        if (scoreConfigBean == null) {
            scoreConfigBean = new ScoreConfigBean();
        }
        return scoreConfigBean;
    }

    /**
     * Upgrade settings; version starts at 1 when built with new and has a getter but no setter
     * here, so only the initializer or deserialization sets it.
     */
    public class UpgradeConfigBean {

        @SerializedName("isAvailable")
        private boolean isAvailable;
        @SerializedName("isUpgradContentAvailable")
        private boolean isUpgradContentAvailable;
        @SerializedName("versionName")
        private String versionName;
        @SerializedName("version")
        private long version = 1;
        @SerializedName("timeInterval")
        private long timeInterval;

        @SerializedName("upgradeContent")
        private String upgradeContent;

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public boolean isUpgradContentAvailable() {
            return isUpgradContentAvailable;
        }

        public void setUpgradContentAvailable(boolean upgradContentAvailable) {
            isUpgradContentAvailable = upgradContentAvailable;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public long getVersion() {
            return version;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        public String getUpgradeContent() {
            return upgradeContent;
        }

        public void setUpgradeContent(String upgradeContent) {
            this.upgradeContent = upgradeContent;
        }
    }

    /**
     * Score settings held as primitives, so missing keys read as false or 0.
     */
    public class ScoreConfigBean {

        @SerializedName("isAvailable")
        private boolean isAvailable;

        @SerializedName("timeInterval")
        private long timeInterval;

        @SerializedName("isFirstDayShow")
        private boolean isFirstDayShow;

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        public boolean isFirstDayShow() {
            return isFirstDayShow;
        }

        public void setFirstDayShow(boolean firstDayShow) {
            isFirstDayShow = firstDayShow;
        }
    }
}
