package com.caldador.security.view.card.model;

import com.caldador.security.R;

/**
 * Pager page shown when the scan found no ignored problem.
 */
public class SafeCardData extends BaseCardData {

    public SafeCardData() {
        super(CardType.ShareCard);
        setText(R.string.cards_safe_title, R.string.safe_state_secure_content);
    }
}
