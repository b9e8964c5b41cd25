package com.jalviza.domain.game;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * An action putting chips in: the amount is the player's total for the street ("raise to"); 0 means the whole stack.
 */
public abstract class GameMoneyAction implements GameAction {

    private final BigDecimal amount;

    protected GameMoneyAction(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class must match, so a Bet and a Raise of the same amount differ. compareTo
        // ignores scale.
        return o != null && o.getClass() == getClass() && ((GameMoneyAction) o).amount.compareTo(amount) == 0;
    }

    @Override
    public int hashCode() {
        // Class name and scale-free amount agree with equals.
        return Objects.hash(getClass().getSimpleName(), amount.stripTrailingZeros());
    }

    @Override
    public String toString() {
        // toPlainString prints "B 100", never "B 1E+2".
        return getSymbol() + " " + amount.toPlainString();
    }
}
