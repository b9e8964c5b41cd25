/*
 * Finds the buy-in currency by scanning lines in order and, on each line, testing play money, CAD,
 * USD and EUR in that order. The first hit on the earliest matching line wins, and NONE is
 * returned when no line matches.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.pokergamesparsers.data.Currency;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Currency of the buy-in, from the first line that shows money.
 */
public class GameCurrencyParser {
    private static final Pattern CAD_PATTERN = Pattern.compile("C\\$\\s?[0-9]|\\bCAD\\b");
    /**
     * A dollar sign counts on either side of a digit, e.g. "$5" or "5 $", and \b makes "USD" match
     * only as a whole word.
     */
    private static final Pattern USD_PATTERN = Pattern.compile("\\$\\s?[0-9]|[0-9]\\s?\\$|\\bUSD\\b");
    private static final Pattern EUR_PATTERN = Pattern.compile("€\\s?[0-9]|[0-9]\\s?€|\\bEUR\\b");
    private static final Pattern CHIPS_PATTERN = Pattern.compile("Play\\sMoney|\\(play\\smoney\\)");

    /**
     * CAD is tested before USD because "C$5" also contains "$5", which USD_PATTERN would accept.
     * Play-money markers come first, so they win over any amount on the same line.
     */
    private final List<CurrencyParser> parsers = List.of(
            line -> CHIPS_PATTERN.matcher(line).find() ? Optional.of(Currency.CHIPS) : Optional.empty(),
            line -> CAD_PATTERN.matcher(line).find() ? Optional.of(Currency.CAD) : Optional.empty(),
            line -> USD_PATTERN.matcher(line).find() ? Optional.of(Currency.USD) : Optional.empty(),
            line -> EUR_PATTERN.matcher(line).find() ? Optional.of(Currency.EUR) : Optional.empty()
    );

    public Currency parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst()
                .orElse(Currency.NONE);
    }

    public Optional<Currency> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private interface CurrencyParser {
        Optional<Currency> parse(String line);
    }
}
