/*
 * Currencies of parsed games with their display symbols; CHIPS and NONE have an empty symbol.
 */
package com.jalviza.pokergamesparsers.data;

public enum Currency {
    USD("$"),
    EUR("€"),
    CAD("C$"),
    CHIPS(""),
    NONE("");

    private final String symbol;

    Currency(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
