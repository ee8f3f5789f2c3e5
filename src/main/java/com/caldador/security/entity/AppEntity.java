package com.caldador.security.entity;

/**
 * Holds the small types shared by the screens.
 */
public class AppEntity {

    /**
     * The feature that produced a result page. It is passed as a Serializable intent extra and
     * reported by its ordinal, so the order must not change.
     */
    public enum ProcessType {
        SECURITY_SCAN, DEEP_SCAN, CLEAN, BATTERY, PHONE_BOOST, PRIVACY_CLEAN, CPU_COOLER, NOTIFY
    }

    /**
     * How a settings row acts.
     */
    public enum AppSetItemType {
        /**
         * The row has a switch.
         */
        TOGGLE,
        /**
         * The row opens another screen.
         */
        MORE
    }

    /**
     * The space above a settings row.
     */
    public enum GapType {
        NONE
    }

    /**
     * Which screen opened the permission details.
     */
    public enum PermissonActivitySourceType {
        ONKEYSCAN, NOTIFYCHECK
    }

    /**
     * One row of a settings screen. Resource ids of -1 mean none.
     */
    public static class AppSetItem {

        public int mIconId;
        public AppSetItemType mType;
        public GapType mGapType;
        public int mTitleId;
        public int mMessageId;
        /**
         * Message text for a row without a message resource.
         */
        public String mMessageText;
        /**
         * Whether a divider line follows the row; false for the last row.
         */
        public boolean mShowDivider;

        public static AppSetItem formatItem(int iconId, AppSetItemType type, GapType gapType, int titleId,
                int messageId, String messageText, boolean showDivider) {
            AppSetItem item = new AppSetItem();
            item.mIconId = iconId;
            item.mType = type;
            item.mGapType = gapType;
            item.mTitleId = titleId;
            item.mMessageId = messageId;
            item.mMessageText = messageText;
            item.mShowDivider = showDivider;
            return item;
        }
    }

    /**
     * Event posted when the theme settings change.
     */
    public static class ThemeSettingsEntity {
    }

    /**
     * Counts shown on the result cards.
     */
    public static class StatisticResult {

        public int ignoreVirusNum;
        public int ignoreRiskNum;
        public int foundProblemNum;
    }
}
