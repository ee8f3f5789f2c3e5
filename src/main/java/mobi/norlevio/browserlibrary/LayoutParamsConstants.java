package mobi.norlevio.browserlibrary;

import android.view.ViewGroup;

/**
 * Layout parameters used in several places.
 */
public class LayoutParamsConstants {

    /**
     * Fills the parent in both directions. A parent that needs its own params type copies these.
     */
    public static final ViewGroup.LayoutParams MATCH_PARENT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
