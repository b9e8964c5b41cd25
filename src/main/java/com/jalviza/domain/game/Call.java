package com.jalviza.domain.game;

/**
 * Pays what the current bet asks (or the rest of the stack).
 */
public class Call implements GameAction {

    @Override
    public String getSymbol() {
        return "C";
    }

    /**
     * Call holds no state, so all instances are equal; hashCode agrees.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Call;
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
