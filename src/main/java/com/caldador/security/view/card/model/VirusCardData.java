package com.caldador.security.view.card.model;

/**
 * Pager page about the viruses and risks the user chose to ignore.
 */
public class VirusCardData extends BaseCardData {

    public VirusCardData() {
        super(CardType.IgnoreCard);
    }
}
