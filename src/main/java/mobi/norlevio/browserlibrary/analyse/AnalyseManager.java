package mobi.norlevio.browserlibrary.analyse;

/**
 * Second entry point to the same analytics facade as AnalyseConfig.
 */
public class AnalyseManager {

    public static void setProtectionState(int state) {
        AnalyseConfig.setProtectionState(state);
    }
}
