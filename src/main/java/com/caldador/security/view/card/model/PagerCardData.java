package com.caldador.security.view.card.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row that pages through several cards.
 */
public class PagerCardData extends BaseCardData {

    private final List<BaseCardData> mPages;

    /**
     * The list is copied, so later changes to the caller's list do not change the pages.
     */
    public PagerCardData(List<BaseCardData> pages) {
        super(CardType.PagerCard);
        mPages = new ArrayList<>(pages);
    }

    public List<BaseCardData> getPages() {
        return mPages;
    }

    /**
     * The type of the page shown first, or null when there are no pages.
     */
    public CardType getPageCardType() {
        if (mPages.isEmpty()) {
            return null;
        }
        return mPages.get(0).getCardType();
    }
}
