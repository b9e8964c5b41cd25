/*
 * Check action; every instance equals every other, and the hash comes from the symbol "X", which
 * keeps the two consistent.
 */
package com.jalviza.domain.game;

public class Check implements GameAction {

    @Override
    public String getSymbol() {
        return "X";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Check;
    }

    @Override
    public int hashCode() {
        return getSymbol().hashCode();
    }

    @Override
    public String toString() {
        return getSymbol();
    }
}
