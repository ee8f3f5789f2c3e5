package mobi.norlevio.browserlibrary;

/**
 * Constants shared by the analytics reporters.
 */
public class AnalyseConstants {

    /**
     * Result-page cards that can be reported as shown. NONE marks a position without a card.
     */
    public enum CardEvent {
        NONE,
        FAST_CHARGE,
        SUPO_CLEAN,
        SUPO_BATTERY,
        FACEBOOK,
        BATTERY_INFO,
        INGORE,
        SHARE,
        PHONE_STATUE,
        SUMMARISE,
        FUNCTION_CARD,
        BATTERY_INNER,
        BOOST_INNER,
        CLEAN_INNER,
        FILE_SCAN
    }
}
