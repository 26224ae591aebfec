package com.vk.dto.money;

import java.util.ArrayList;

/**
 * The user's cards and which of them is chosen for payments.
 */
public class MoneyGetCardsResult {
    public final ArrayList<MoneyCard> cards;
    public final String selectedCardId;

    public MoneyGetCardsResult(ArrayList<MoneyCard> cards, String selectedCardId) {
        this.cards = cards;
        this.selectedCardId = selectedCardId;
    }

    /** The chosen card, null when none of the cards is chosen. */
    public MoneyCard getSelectedCard() {
        for (MoneyCard c : cards) {
            if (c.id.equals(selectedCardId)) {
                return c;
            }
        }
        return null;
    }
}
