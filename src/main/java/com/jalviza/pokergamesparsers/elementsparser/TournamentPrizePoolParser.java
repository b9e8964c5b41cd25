/*
 * Returns the first number on the first line that mentions a prize pool, and throws when no line
 * does.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prize pool of a summary: "$2.00 USD Total Prize Pool", "Total Prize Pool: $2", "Prizepool : 2€".
 */
public class TournamentPrizePoolParser {
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");

    public BigDecimal parse(List<String> gameText) {
        // Lowercasing and removing spaces lets both "Total Prize Pool" and "Prizepool" match. The
        // first number on the line is taken, so "$2.00 USD Total Prize Pool" gives 2.00, and
        // prize-pool lines without digits are skipped.
        return gameText.stream()
                .filter(line -> line.toLowerCase().replace(" ", "").contains("prizepool"))
                .map(NUMBER_PATTERN::matcher)
                .filter(Matcher::find)
                .map(m -> new BigDecimal(m.group()))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Prize pool not found"));
    }
}
