package com.caldador.security.view.card;

/**
 * The fast charger guide card of the result list (shown by ProcessResultAdapter); it carries the
 * callback through which the card asks the page to remove it once fast charging is on.
 */
public class FastChrageCard {

    /**
     * Called when the fast charger card should leave the list.
     */
    public interface CardCallback {
        void onCardRemoved();
    }

    private FastChrageCard() {
    }
}
