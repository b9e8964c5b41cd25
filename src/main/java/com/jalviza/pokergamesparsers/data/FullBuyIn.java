/*
 * Immutable buy-in value generated as ImmutableFullBuyIn, which Jackson also writes and reads. One
 * factory builds the display text from amount, rake and currency through Formatters. The other
 * takes a ready text and leaves the currency empty, so findCurrency then reads it from the text's
 * leading symbol.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.pokergamesparsers.Formatters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Full buy-in of a tournament: the amount with rake, its display text (e.g. "$0.93+$0.07") and currency.
 */
@Value.Immutable
@Serial.Structural
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutableFullBuyIn.class)
@JsonDeserialize(as = ImmutableFullBuyIn.class)
public abstract class FullBuyIn implements Serializable {

    /**
     * A null or zero rake shows only the amount; buy-in 1.00 with rake 0.07 in USD shows
     * "$0.93+$0.07".
     */
    public static FullBuyIn create(BigDecimal buyIn, BigDecimal rake, Currency currency) {
        return ImmutableFullBuyIn.builder()
                .buyIn(buyIn)
                .fullBuyIn(Formatters.formatGameBuyInWithRake(buyIn, Optional.ofNullable(rake), currency))
                .currency(currency)
                .build();
    }

    /**
     * No currency is set, so getCurrency is empty and findCurrency falls back to the text.
     */
    public static FullBuyIn create(String fullBuyIn, BigDecimal buyIn) {
        return ImmutableFullBuyIn.builder()
                .buyIn(buyIn)
                .fullBuyIn(fullBuyIn)
                .build();
    }

    public abstract BigDecimal getBuyIn();

    public abstract String getFullBuyIn();

    public abstract Optional<Currency> getCurrency();

    /**
     * The currency, or the one whose symbol the display text starts with when none was given.
     */
    public Currency findCurrency() {
        // Empty symbols are skipped, so CHIPS and NONE never match: "€0.93+€0.07" gives EUR,
        // "C$1.00" gives CAD, and text with no known symbol gives NONE.
        return getCurrency().orElseGet(() -> Arrays.stream(Currency.values())
                .filter(c -> !c.getSymbol().isEmpty() && getFullBuyIn().startsWith(c.getSymbol()))
                .max(Comparator.comparingInt(c -> c.getSymbol().length()))
                .orElse(Currency.NONE));
    }
}
