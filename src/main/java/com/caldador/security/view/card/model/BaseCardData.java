package com.caldador.security.view.card.model;

import android.content.Context;

/**
 * Data behind one card of the result list. Each card has a fixed type, given by its subclass,
 * its title and message, and a flag that keeps it from being reported as shown more than once.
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
    private int mTitle;
    private int mMessage;
    private Object[] mArgs;

    protected BaseCardData(CardType cardType) {
        mCardType = cardType;
    }

    public CardType getCardType() {
        return mCardType;
    }

    /**
     * Sets the title and message string resources (0 for none) and the format arguments of both.
     */
    public BaseCardData setText(int title, int message, Object... args) {
        mTitle = title;
        mMessage = message;
        mArgs = args;
        return this;
    }

    public String getTitle(Context context) {
        return mTitle == 0 ? "" : context.getString(mTitle, mArgs);
    }

    public String getMessage(Context context) {
        return mMessage == 0 ? "" : context.getString(mMessage, mArgs);
    }

    public boolean isReported() {
        return mReported;
    }

    public void setReported(boolean reported) {
        mReported = reported;
    }
}
