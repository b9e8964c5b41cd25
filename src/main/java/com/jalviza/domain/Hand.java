/*
 * Hole cards parsed from text through CardSet, written to JSON as the two cards run together, e.g.
 * "AhKd".
 */
package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

/**
 * Two hole cards.
 */
public final class Hand {

    private final List<Card> cards;

    /**
     * @param text the two cards, e.g. "Ah Kd" or "AhKd"
     */
    @JsonCreator
    public Hand(String text) {
        this.cards = CardSet.parse(text).getCards();
    }

    public List<Card> getCards() {
        return cards;
    }

    @JsonValue
    @Override
    public String toString() {
        // Prints only the first two cards, and needs at least two.
        return cards.get(0).toString() + cards.get(1);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the cards in order, so "AhKd" and "KdAh" are not equal.
        return o instanceof Hand hand && hand.cards.equals(cards);
    }

    @Override
    public int hashCode() {
        return cards.hashCode();
    }
}
