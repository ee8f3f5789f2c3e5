package mobi.norlevio.browserlibrary.model;

/**
 * Rows of the scan result page that are reported as shown or clicked. NONE marks no row.
 */
public enum AnalyseItem {
    NONE,
    REAL_TIME_PROTECTION,
    APP_LOCK,
    TORJAN,
    PERMISSION,
    BROWSING,
    SEARCH,
    CLIP,
    JUNK,
    USAGE
}
