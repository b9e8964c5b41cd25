/*
 * An immutable, ordered list of cards, built from a list (JSON) or from concatenated two-character
 * card text, and printed back as that same concatenation.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;
import java.util.stream.IntStream;

public final class CardSet {

    private final List<Card> cards;

    private CardSet(List<Card> cards) {
        // Copied into an unmodifiable list, so later changes to the caller's list don't reach this
        // set, and getCards can hand the list out as is.
        this.cards = List.copyOf(cards);
    }

    @JsonCreator
    public static CardSet create(List<Card> cards) {
        return new CardSet(cards);
    }

    /**
     * @param text concatenated cards, e.g. "2d5s9c" (whitespace is ignored)
     */
    public static CardSet parse(String text) {
        String cards = text.replaceAll("\\s", "");
        return new CardSet(IntStream.range(0, cards.length() / 2)
                .mapToObj(i -> Card.create(cards.substring(2 * i, 2 * i + 2)))
                .toList());
    }

    @JsonValue
    public List<Card> getCards() {
        return cards;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        cards.forEach(text::append);
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Order counts: "2d5s" and "5s2d" are not equal sets.
        return o instanceof CardSet cardSet && cardSet.cards.equals(cards);
    }

    @Override
    public int hashCode() {
        return cards.hashCode();
    }
}
