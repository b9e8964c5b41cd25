/*
 * Cards of one 52-card deck: every card is built once in a static table, and parsing, JSON reading
 * and lookups return those shared instances, so a card is fixed by its rank and colour alone.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Card {

    /**
     * A card's rank number is its index in this string, so "2" is 0 and "A" is 12; parsing and
     * printing both go through it.
     */
    private static final String RANKS = "23456789TJQKA";

    public enum Colour {
        CLUBS('c'), DIAMONDS('d'), HEARTS('h'), SPADES('s');

        private final char symbol;

        Colour(char symbol) {
            this.symbol = symbol;
        }

        /**
         * Matching is case-insensitive, so 'H' and 'h' both give HEARTS; any other character
         * throws.
         */
        static Colour of(char symbol) {
            for (Colour colour : values()) {
                if (colour.symbol == Character.toLowerCase(symbol)) {
                    return colour;
                }
            }
            throw new IllegalArgumentException("Unknown card colour: " + symbol);
        }
    }

    /**
     * Ordered by rank, then by colour in enum order, so the card of rank r and colour c sits at
     * index 4 * r + c.ordinal(); create relies on this layout.
     */
    public static final List<Card> ALL_CARDS;

    static {
        List<Card> cards = new ArrayList<>();
        for (char rank : RANKS.toCharArray()) {
            for (Colour colour : Colour.values()) {
                cards.add(new Card(RANKS.indexOf(rank), colour));
            }
        }
        ALL_CARDS = Collections.unmodifiableList(cards);
    }

    private final int rank;

    private final Colour colour;

    private Card(int rank, Colour colour) {
        this.rank = rank;
        this.colour = colour;
    }

    /**
     * @param text two characters as in hand histories, e.g. "Ah", "Td"
     */
    @JsonCreator
    public static Card create(String text) {
        String trimmed = text.trim();
        int rank = RANKS.indexOf(Character.toUpperCase(trimmed.charAt(0)));
        if (trimmed.length() != 2 || rank < 0) {
            throw new IllegalArgumentException("Unknown card: " + text);
        }
        // Example: "Ah" has rank 12, and HEARTS has ordinal 2, which gives index 12 * 4 + 2 = 50
        // in ALL_CARDS.
        return ALL_CARDS.get(rank * 4 + Colour.of(trimmed.charAt(1)).ordinal());
    }

    /**
     * @return 0 for a deuce up to 12 for an ace
     */
    public int getRank() {
        return rank;
    }

    public String getRankSymbol() {
        return String.valueOf(RANKS.charAt(rank));
    }

    public Colour getColour() {
        return colour;
    }

    @JsonValue
    @Override
    public String toString() {
        return getRankSymbol() + colour.symbol;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card card && card.rank == rank && card.colour == colour;
    }

    @Override
    public int hashCode() {
        // This is the same 0..51 index as the card's place in ALL_CARDS, so two distinct cards
        // never share a hash.
        return rank * 4 + colour.ordinal();
    }
}
