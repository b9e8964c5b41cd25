/*
 * A raise read from JSON "amount" as a whole number of chips and kept as the money action's
 * BigDecimal, with symbol "R".
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class Raise extends GameMoneyAction {

    @JsonCreator
    public Raise(@JsonProperty("amount") int amount) {
        super(BigDecimal.valueOf(amount));
    }

    @Override
    public String getSymbol() {
        return "R";
    }
}
