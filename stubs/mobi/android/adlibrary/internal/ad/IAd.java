package mobi.android.adlibrary.internal.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Plain stand-in for a loaded ad of the ad SDK: a placeholder for one slot, shown as a plain
 * "Ad" text view.
 */
public class IAd {

    private static final String TITLE = "Ad";

    private final Ad mAd;

    public IAd(Ad ad) {
        mAd = ad;
    }

    public String getSlotId() {
        return mAd.getSlotId();
    }

    public String getTitle() {
        return TITLE;
    }

    /**
     * Builds a new view for this ad: centred text with the request's call-to-action
     * background, if one was set.
     */
    public View getAdView(Context context) {
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (mAd.getCtaBackground() != 0) {
            view.setBackgroundResource(mAd.getCtaBackground());
        }
        return view;
    }
}
