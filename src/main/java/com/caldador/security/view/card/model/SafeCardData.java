package com.caldador.security.view.card.model;

/**
 * Pager page shown when the scan found no ignored problem; it offers to share the result.
 */
public class SafeCardData extends BaseCardData {

    public SafeCardData() {
        super(CardType.ShareCard);
    }
}
