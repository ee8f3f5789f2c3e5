package mobi.android.adlibrary.internal.utils;

/**
 * Small working replacement for the ad SDK's string helper.
 */
public class StringUtil {

    /**
     * Parses s as a decimal int (surrounding spaces allowed); returns defaultValue when s is
     * null or not a number.
     */
    public static int valueOfInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
