/*
 * The flop event: board cards held as a CardSet, built either from JSON or from card text, with
 * the cards run together as its symbol.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalviza.domain.CardSet;

public class OpenFlop implements GameAction {

    private final CardSet flop;

    /**
     * Used by JSON only; other code builds flops from text through the public constructor.
     */
    @JsonCreator
    private OpenFlop(@JsonProperty("flop") CardSet flop) {
        this.flop = flop;
    }

    /**
     * @param flop the three cards, e.g. "2d5s9c" (whitespace is ignored)
     */
    public OpenFlop(String flop) {
        this(CardSet.parse(flop));
    }

    public CardSet getFlop() {
        return flop;
    }

    @Override
    public String getSymbol() {
        // Example: a flop parsed from "2d 5s 9c" has the symbol "2d5s9c", because parsing drops
        // the whitespace.
        return flop.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OpenFlop openFlop && openFlop.flop.equals(flop);
    }

    @Override
    public int hashCode() {
        return flop.hashCode();
    }

    @Override
    public String toString() {
        return getSymbol();
    }
}
