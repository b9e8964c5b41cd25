/*
 * Fold action; every instance equals every other, and the hash comes from the symbol "F", which
 * keeps the two consistent.
 */
package com.jalviza.domain.game;

public class Fold implements GameAction {

    @Override
    public String getSymbol() {
        return "F";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Fold;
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
