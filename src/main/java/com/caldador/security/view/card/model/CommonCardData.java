package com.caldador.security.view.card.model;

/**
 * A tip or promote card; its kind is given by CommonCardType. A promote card names the app it
 * offers.
 */
public class CommonCardData extends BaseCardData {

    public enum CommonCardType {
        PHONEBOOSTER, PROTECTION, COOLDOWN, POWWERSAVE, FACEBOOK
    }

    private final CommonCardType mCommonCardType;
    private final String mPackageName;

    public CommonCardData(CommonCardType commonCardType) {
        this(commonCardType, null);
    }

    public CommonCardData(CommonCardType commonCardType, String packageName) {
        super(CardType.CommonCard);
        mCommonCardType = commonCardType;
        mPackageName = packageName;
    }

    /**
     * The package of the promoted app, null for a tip.
     */
    public String getPackageName() {
        return mPackageName;
    }

    public CommonCardType getCommonCardType() {
        return mCommonCardType;
    }
}
