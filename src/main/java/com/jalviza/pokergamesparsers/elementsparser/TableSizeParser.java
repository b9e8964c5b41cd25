/*
 * Reads a table's seat count from the first line that states it, trying an "N-max" marker before
 * PartyPoker's player total, and returns empty when no line has either.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Seats of the table: "3-max", PartyPoker "Total number of players : 2/3".
 */
public class TableSizeParser {
    /**
     * Needs whitespace before the digits, so "3-max" at the very start of a line does not match.
     */
    private static final Pattern MAX_PATTERN = Pattern.compile("\\s(\\d+)-max");
    /**
     * Takes the figure after the slash, e.g. "2/3" gives 3.
     */
    private static final Pattern PARTY_PATTERN = Pattern.compile("Total\\snumber\\sof\\splayers\\s?:\\s?\\d+/(\\d+)");

    public Optional<Integer> parse(List<String> gameText) {
        return gameText.stream()
                .map(line -> find(line, MAX_PATTERN).or(() -> find(line, PARTY_PATTERN)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private static Optional<Integer> find(String line, Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            return Optional.of(Integer.parseInt(matcher.group(1)));
        }
        return Optional.empty();
    }
}
