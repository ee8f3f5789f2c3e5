/*
 * Maps the push section of the app config: a version, one GlobRule of shared limits and
 * thresholds, and a map of named PushRuleItem entries. getRuleItemByName is the lookup path for a
 * single rule and never returns null, falling back to a PushRuleItem carrying its own defaults.
 * globRule has no such fallback and stays null when the JSON omits it, so readers of the public
 * field must check it.
 */
package mobi.norlevio.browserlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PushConfigBean {

    @SerializedName("version")
    public long version;

    @SerializedName("globRule")
    public GlobRule globRule;

    @SerializedName("rules")
    public Map<String, PushRuleItem> mRules;

    /**
     * Returns the mapped item when mRules exists and holds a non-null value for ruleName;
     * otherwise, with mRules absent or the name unknown, it returns a new PushRuleItem with its
     * field defaults. That new item is not put into the map, so changes made to it are lost and
     * the next lookup builds another.
     */
    public PushRuleItem getRuleItemByName(String ruleName) {
        PushRuleItem ruleItem = null;
        if (mRules != null) {
            ruleItem = mRules.get(ruleName);
        }
        return ruleItem == null ? new PushRuleItem() : ruleItem;
    }


    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Field initializers hold for a GlobRule built with new or by Gson, so omitted fields keep
     * their defaults. Values are not range-checked, so zero or negative JSON values pass through.
     * The default caps are 3 per day, 3 over three days and 5 over seven days.
     */
    public static class GlobRule {
        /*
         * 两次推送的最小间隔
         */
        @SerializedName("multiInterval")
        public int multiInterval = 2 * 60;
        /*
         * 单日推送最大次数
         */
        @SerializedName("oneDayMaxNum")
        public int oneDayMaxNum = 3;
        /*
         * 三日推送最大次数
         */
        @SerializedName("threeDayMaxNum")
        public int threeDayMaxNum = 3;
        /*
         * 七日推送最大次数
         */
        @SerializedName("senvenDayMaxNum")
        public int senvenDayMaxNum = 5;
        /*
         * 可清理文件大小
         */
        @SerializedName("junkSize")
        public int junkSize = 500;

        /*
         * 可扫描内存最大值
         */
        @SerializedName("maxMemory")
        public int maxMemory = 60;
        /*
         * 待机电量
         */
        @SerializedName("battery")
        public int battery = 35;

        /*
         * 温度
         */
        @SerializedName("cpuTemp")
        public int cpuTemp = 55;

        @SerializedName("same_time_limit")
        public int sameTimeLimit = 2;

        /**
         * The products are 12*60*60 = 43200 for promtShort and 48*60*60 = 172800 for promtLong, so
         * the long default is four times the short one.
         */
        @SerializedName("promt_short")
        public long promtShort = 12 * 60 * 60;

        @SerializedName("promt_long")
        public long promtLong = 48 * 60 * 60;

        /**
         * risk_show_dialog defaults off and virus_show_dialog on; these values hold only when the
         * JSON omits the keys.
         */
        @SerializedName("risk_show_dialog")
        public boolean riskShowDialog = false;

        @SerializedName("virus_show_dialog")
        public boolean virusShowDialog = true;

    }

    /**
     * Static nested, so Gson builds it through its no-argument constructor and omitted keys keep
     * isOpen true, priority 2, dailyTimes 1 and autoDismissTime 0, while showInteval, checkInteval
     * and pushType start at 0 and name at null.
     */
    public static class PushRuleItem {
        @SerializedName("isOpen")
        private boolean isOpen = true;

        @SerializedName("showInteval")
        private long showInteval;

        @SerializedName("checkInteval")
        private long checkInteval;

        @SerializedName("name")
        private String name;

        @SerializedName("priority")
        private int priority = 2;

        @SerializedName("pushType")
        private int pushType;

        //每日推送最大次数
        @SerializedName("dailyTimes")
        private int dailyTimes = 1;

        //消失时间
        @SerializedName("autoDismissTime")
        private int autoDismissTime = 0;

        public long getShowInteval() {
            return showInteval;
        }

        public void setShowInteval(long showInteval) {
            this.showInteval = showInteval;
        }

        public long getCheckInteval() {
            return checkInteval;
        }

        public void setCheckInteval(long checkInteval) {
            this.checkInteval = checkInteval;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushType(int pushType) {
            this.pushType = pushType;
        }

        public int getDailyTimes() {
            return dailyTimes;
        }

        public void setDailyTimes(int dailyTimes) {
            this.dailyTimes = dailyTimes;
        }

        public int getAutoDismissTime() {
            return autoDismissTime;
        }

        public void setAutoDismissTime(int autoDismissTime) {
            this.autoDismissTime = autoDismissTime;
        }
    }
}
