package com.caldador.security.view.card.model;

import mobi.android.adlibrary.internal.ad.IAd;

/**
 * A loaded native ad placed in the result list, with the slot it was loaded for.
 */
public class AdCardData extends BaseCardData {

    private final IAd mAd;
    private final String mSlot;

    public AdCardData(IAd ad, String slot) {
        super(CardType.AdvertiseMent);
        mAd = ad;
        mSlot = slot;
    }

    public IAd getAd() {
        return mAd;
    }

    public String getSlot() {
        return mSlot;
    }
}
