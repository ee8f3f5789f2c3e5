package mobi.norlevio.browserlibrary.analyse;

/**
 * Reports events of the deep scan. Each call writes one line to the log.
 */
public class DeepScanReporter {

    public static void reportFinished() {
        AnalyseConfig.log("deepScanFinished");
    }
}
