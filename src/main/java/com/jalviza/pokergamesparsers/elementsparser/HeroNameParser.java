/*
 * Works out the hero's nickname by running three matchers on each line in turn: bracketed Unibet
 * seat names, 'Dealt to' lines, and seat lines flagged with a Hero bracket. The first name found
 * is returned. The patterns are instance fields because the matchers are inner classes that read
 * them from the enclosing object.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeroNameParser {

    Pattern betclicPattern = Pattern.compile("Seat.+\\[.+Hero]");
    Pattern unibetPattern = Pattern.compile("^Seat\\s?\\d+:\\s?.*\\[(Unibet_[^\\]]+)]\\s\\(");

    /**
     * This order sets priority within one line only; lines are still scanned top to bottom, so an
     * earlier line matched by a later parser beats a later line.
     */
    private final List<HeroNameParsers> parsers =
            List.of(
                    new UnibetParser(),
                    new DefaultParser(),
                    new BetClickParser()
            );

    public Optional<String> parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    public Optional<String> parse(String line) {
        return parseWithParsers(line, parsers);
    }

    private Optional<String> parseWithParsers(String line, List<HeroNameParsers> parsers) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private interface HeroNameParsers {
        Optional<String> parse(String line);
    }


    public class BetClickParser implements HeroNameParsers {
        @Override
        public Optional<String> parse(String line) {

            Matcher matcher = betclicPattern.matcher(line);

            if (matcher.find()) {
                // The name is the text between the first ':' and the first ' (', trimmed, so 'Seat
                // 2: Alice (1500) [x Hero]' gives 'Alice'.
                String cleanedLine = line.substring(line.indexOf(":") + 1, line.indexOf(" (")).trim();
                return Optional.of(cleanedLine);
            }

            return Optional.empty();
        }
    }

    private class UnibetParser implements HeroNameParsers {
        @Override
        public Optional<String> parse(String line) {
            Matcher matcher = unibetPattern.matcher(line);

            if (matcher.find()) {
                // Group 1 is the bracketed name, which must start with 'Unibet_' and be followed
                // by ' ('.
                return Optional.of(matcher.group(1));
            }

            return Optional.empty();
        }
    }

    private class DefaultParser implements HeroNameParsers {
        @Override
        public Optional<String> parse(String line) {

            if (line.contains("Dealt to") && line.contains(" [")) {
                // Offset 9 is the length of 'Dealt to ', so 'Dealt to Hero [Ah Kd]' gives 'Hero'.
                String cleanedLine = line.substring(line.indexOf("Dealt to ") + 9, line.indexOf(" ["));
                return Optional.of(cleanedLine);
            }

            return Optional.empty();
        }
    }
}
