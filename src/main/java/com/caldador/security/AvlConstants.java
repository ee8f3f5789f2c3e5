package com.caldador.security;

/**
 * Constants of the scan engine: app levels and states, and the alarm actions.
 */
public class AvlConstants {

    /**
     * Values of AppInfo.setType.
     */
    public static class TrojanType {

        /**
         * The user chose to keep the trojan.
         */
        public static final int IGNORED = 1;
    }

    /**
     * Values of AppInfo.getSecurityLevel, the level of a single app.
     */
    public static class SecurityLevel {

        public static final int SUSPICIOUS = 1;
        public static final int DANGEROUS = 2;
    }

    /**
     * Values of AppInfo.setStatus, what the user did with a risky app.
     */
    public static class AppStatus {

        public static final int REMOVED = 1;
        public static final int IGNORED = 2;
    }

    /**
     * The intent actions AvlReceiver handles. SKIPPED_ACTION is received but not acted on.
     */
    public static class Actions {

        public static final String PRIMARY_ACTION = "com.caldador.security.action.PRIMARY";
        public static final String SKIPPED_ACTION = "com.caldador.security.action.SKIPPED";
        public static final String SECONDARY_ACTION = "com.caldador.security.action.SECONDARY";
        public static final String TERTIARY_ACTION = "com.caldador.security.action.TERTIARY";
    }

    /**
     * The actions AlarmScheduler sets on its three alarms. Each is one of the Actions strings, so
     * AvlReceiver forwards every alarm to AvlBackgroudkService.
     */
    public static class AlarmAction {

        public static final String ALARM_AFTER_TEN_SECONDS = Actions.PRIMARY_ACTION;
        public static final String ALARM_AFTER_HALF_INTERVAL = Actions.SECONDARY_ACTION;
        public static final String ALARM_AFTER_FORTY_SECONDS = Actions.TERTIARY_ACTION;
    }
}
