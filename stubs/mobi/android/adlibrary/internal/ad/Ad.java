package mobi.android.adlibrary.internal.ad;

import android.content.Context;

/**
 * Plain stand-in for the ad SDK's ad request: the slot to fill and the look of the ad view. The
 * placeholder ad uses only the slot id and the call-to-action background; size and transparency
 * are accepted and ignored.
 */
public class Ad {

    private final String mSlotId;
    private final int mCtaBackground;

    private Ad(Builder builder) {
        mSlotId = builder.mSlotId;
        mCtaBackground = builder.mCtaBackground;
    }

    public String getSlotId() {
        return mSlotId;
    }

    /**
     * Returns the drawable resource for the call-to-action background, or 0 when none was set.
     */
    public int getCtaBackground() {
        return mCtaBackground;
    }

    public static class Builder {

        private final String mSlotId;
        private int mCtaBackground;

        public Builder(Context context, String slotId) {
            mSlotId = slotId;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHight(int height) {
            return this;
        }

        public Builder setCtaBackground(int drawableRes) {
            mCtaBackground = drawableRes;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            return this;
        }

        public Ad build() {
            return new Ad(this);
        }
    }
}
