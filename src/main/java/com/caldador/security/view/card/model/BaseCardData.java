package com.caldador.security.view.card.model;

/**
 * Data behind one card of the result list. Each card has a fixed type, given by its subclass,
 * and a flag that keeps it from being reported as shown more than once.
 */
public abstract class BaseCardData {

    /**
     * Card kinds of the result list. IgnoreCard, ShareCard, ScanSummerCard and ScanWeekCard are
     * the pages of a PagerCard.
     */
    public enum CardType {
        AdvertiseMent, FastCharger, CommonCard, Battery, PagerCard, FuncitonCard, GeneralCard,
        IgnoreCard, ShareCard, ScanSummerCard, ScanWeekCard
    }

    private final CardType mCardType;
    private boolean mReported;

    protected BaseCardData(CardType cardType) {
        mCardType = cardType;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public boolean isReported() {
        return mReported;
    }

    public void setReported(boolean reported) {
        mReported = reported;
    }
}
