/*
 * A single board-card event whose symbol and text form are the card itself, e.g. "Qs".
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalviza.domain.Card;

/**
 * The turn or the river card.
 */
public class OpenCard implements GameAction {

    private final Card card;

    @JsonCreator
    public OpenCard(@JsonProperty("card") Card card) {
        this.card = card;
    }

    /**
     * Parses two-character text such as "Th" with Card.create, which throws on an unknown rank or
     * colour.
     */
    public OpenCard(String card) {
        this(Card.create(card));
    }

    public Card getCard() {
        return card;
    }

    @Override
    public String getSymbol() {
        return card.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the cards are equal, which matches hashCode taking the card's hash.
        return o instanceof OpenCard openCard && openCard.card.equals(card);
    }

    @Override
    public int hashCode() {
        return card.hashCode();
    }

    @Override
    public String toString() {
        return getSymbol();
    }
}
