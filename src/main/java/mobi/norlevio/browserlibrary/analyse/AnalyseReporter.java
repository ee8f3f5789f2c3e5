/*
 * Each method builds one event string, a fixed event name followed by its arguments separated by
 * spaces, and passes it to AnalyseConfig.log, which adds the kept channel and states. Lists and
 * enums are written with their toString, and a null argument appears as "null".
 */
package mobi.norlevio.browserlibrary.analyse;

import java.util.List;

import mobi.norlevio.browserlibrary.AnalyseConstants;
import mobi.norlevio.browserlibrary.model.AnalyseItem;

/**
 * Part of the plain analytics stand-in (see AnalyseConfig): reports events of the result pages, each call
 * writing one line to the log.
 */
public class AnalyseReporter {

    public static void reportProcessType(int type) {
        AnalyseConfig.log("processType " + type);
    }

    public static void reportResultPage() {
        AnalyseConfig.log("resultPage");
    }

    /**
     * For example, a list of FAST_CHARGE and NONE logs "shownCards [FAST_CHARGE, NONE]"; NONE
     * entries are written like any other entry.
     */
    public static void reportShownCards(List<AnalyseConstants.CardEvent> cards) {
        AnalyseConfig.log("shownCards " + cards);
    }

    public static void reportFastChargeDialog(String action) {
        AnalyseConfig.log("fastChargeDialog " + action);
    }

    public static void reportResultPageShow() {
        AnalyseConfig.log("resultPageShow");
    }

    /**
     * The enum name is written as it stands, e.g. JUNK gives "itemClick JUNK".
     */
    public static void reportItemClick(AnalyseItem item) {
        AnalyseConfig.log("itemClick " + item);
    }

    public static void reportTrojanProcess(String source, String action, List<String> packages) {
        AnalyseConfig.log("trojanProcess " + source + " " + action + " " + packages);
    }

    public static void reportOneKeyProcess() {
        AnalyseConfig.log("oneKeyProcess");
    }

    public static void reportUsageDialogShow(String source) {
        AnalyseConfig.log("usageDialogShow " + source);
    }

    public static void reportUninstallResult(String source, String result, String packageName) {
        AnalyseConfig.log("uninstallResult " + source + " " + result + " " + packageName);
    }

    public static void reportItemsShown(List<AnalyseItem> items) {
        AnalyseConfig.log("itemsShown " + items);
    }

    /**
     * This overload and the next differ only in whether the packages come as a list or as one
     * name, so a call passing a bare null literal there does not compile because it is ambiguous.
     */
    public static void report(String source, String action, List<String> packages) {
        AnalyseConfig.log("report " + source + " " + action + " " + packages);
    }

    public static void report(String source, String action, String packageName) {
        AnalyseConfig.log("report " + source + " " + action + " " + packageName);
    }
}
