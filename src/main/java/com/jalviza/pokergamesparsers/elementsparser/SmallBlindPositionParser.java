/*
 * Finds the small-blind player's name, either from a 'posts small blind' action line or from a
 * seat line tagged SB in brackets.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmallBlindPositionParser {

    /**
     * Returns the name from the first matching line; Optional.get throws NoSuchElementException
     * when no line matches.
     */
    public String parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst().get();
    }

    public Optional<String> parse(String line) {

        //  Looking for general case like:
        //  "player: posts the small blind"
        //  or
        //  "player: posts small blind"
        Pattern blindPattern = Pattern.compile(":?\\sposts\\s(?:the\\s)?small\\sblind");
        Matcher blindMatcher = blindPattern.matcher(line);
        boolean matchFound = blindMatcher.find();

        if (matchFound) {
            // The name is everything before the match, whose optional ':' is consumed, so 'Alice:
            // posts small blind 10' gives 'Alice'.
            String name = line.substring(0, blindMatcher.start());
            return Optional.of(name);
        }

        //  Looking for a pattern like:
        //  "Seat 1: player (1500) [SB]"
        Pattern sbBracketPattern = Pattern.compile("\\[([a-zA-Z0-9\\s]+)?SB([a-zA-Z0-9\\s]+)?]");
        Matcher sbBracketMatcher = sbBracketPattern.matcher(line);

        if (sbBracketMatcher.find()) {
            // The name lies between the first ': ' and the first ' ('.
            String name = line.substring(line.indexOf(": ") + 2, line.indexOf(" ("));
            return Optional.of(name);
        }

        return Optional.empty();
    }
}
