package com.caldador.security.view.card.model;

/**
 * A card that leads to one feature of the app; GeneralCardType names the feature. The result
 * page drops the card of the feature that produced it.
 */
public class GeneralCardData extends BaseCardData {

    public enum GeneralCardType {
        PHONEBOOSTER, SDSCAN, CLEAN, BATTERY, CPUCOOLING
    }

    private final GeneralCardType mGeneralCardType;

    public GeneralCardData(GeneralCardType generalCardType) {
        super(CardType.GeneralCard);
        mGeneralCardType = generalCardType;
    }

    public GeneralCardType getGeneralCardType() {
        return mGeneralCardType;
    }
}
