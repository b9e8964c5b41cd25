/*
 * Returns the count after "Registered players" on the first line that has it, or empty; unlike
 * NumberOfPlayersParser the match is unanchored and case-sensitive, so other text may surround it.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered players of a summary: "Registered players : 3" (Winamax).
 */
public class RegisteredPlayersParser {
    private static final Pattern PATTERN = Pattern.compile("Registered\\splayers\\s?:\\s?(\\d+)");

    public Optional<Integer> parse(List<String> gameText) {
        return gameText.stream()
                .map(PATTERN::matcher)
                .filter(Matcher::find)
                .map(m -> Integer.parseInt(m.group(1)))
                .findFirst();
    }
}
