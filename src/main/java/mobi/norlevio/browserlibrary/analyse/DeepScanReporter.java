package mobi.norlevio.browserlibrary.analyse;

/**
 * Part of the plain analytics stand-in (see AnalyseConfig): reports events of the deep scan, each call
 * writing one line to the log.
 */
public class DeepScanReporter {

    public static void reportFinished() {
        AnalyseConfig.log("deepScanFinished");
    }
}
