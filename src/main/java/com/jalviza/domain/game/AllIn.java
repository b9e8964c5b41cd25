package com.jalviza.domain.game;

import java.math.BigDecimal;

/**
 * The player puts the whole stack in.
 */
public class AllIn extends GameMoneyAction {

    public AllIn() {
        // Amount 0 means the whole stack.
        super(BigDecimal.ZERO);
    }

    @Override
    public String getSymbol() {
        return "ALLIN";
    }
}
