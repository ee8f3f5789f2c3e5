package com.caldador.security.view.card.model;

/**
 * A tip or promote card; its kind is given by CommonCardType.
 */
public class CommonCardData extends BaseCardData {

    public enum CommonCardType {
        PHONEBOOSTER, PROTECTION, COOLDOWN, POWWERSAVE, FACEBOOK
    }

    private final CommonCardType mCommonCardType;

    public CommonCardData(CommonCardType commonCardType) {
        super(CardType.CommonCard);
        mCommonCardType = commonCardType;
    }

    public CommonCardType getCommonCardType() {
        return mCommonCardType;
    }
}
