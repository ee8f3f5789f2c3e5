package mobi.norlevio.browserlibrary.config.jsonbean;

/**
 * Fallback URLs used when the config carries none.
 */
public class Consts {

    public static final String DEFAULT_URL_IMPORT = "http://localhost:8080/config";

    public static final String DEFAULT_URL_STATICS = "http://localhost:8080/statics";
}
