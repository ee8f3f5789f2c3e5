package mobi.norlevio.browserlibrary.analyse;

/**
 * Part of the plain analytics stand-in (see AnalyseConfig): reports events of the main screen, each call
 * writing one line to the log.
 */
public class EventReporter {

    /**
     * The scan result arrives as a ScanInfo serialised to JSON.
     */
    public static void reportScanResult(String json) {
        AnalyseConfig.log("scanResult " + json);
    }

    public static void reportMainShow() {
        AnalyseConfig.log("mainShow");
    }

    public static void reportMainState(String state) {
        AnalyseConfig.log("mainState " + state);
    }

    public static void reportDrawerOpen() {
        AnalyseConfig.log("drawerOpen");
    }

    public static void reportMainClick(String target) {
        AnalyseConfig.log("mainClick " + target);
    }

    public static void reportMenuClick(String target) {
        AnalyseConfig.log("menuClick " + target);
    }

    public static void reportStopDialog() {
        AnalyseConfig.log("stopDialog");
    }

    public static void reportStopScan() {
        AnalyseConfig.log("stopScan");
    }
}
