/*
 * Extracts a hand or game identifier as text. Lines are tried in order, and for each line the six
 * strategies are tried in list order; the first one that yields a value wins. Unlike some sibling
 * parsers, a miss returns an empty Optional instead of throwing. Each strategy is a substring or
 * regex check tied to one header layout.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameIdParser {
    /**
     * Order matters because several checks overlap. A "Unibet Hand #..., Tournament #" line and a
     * "Game Hand #... - Tournament #" line both also satisfy the "Hand #" plus "Tournament" check,
     * which would cut at ": ". Those two parsers must therefore run before
     * PokerStarsAndGGPokerParser.
     */
    private final List<IdParser> parsers = List.of(
            new UnibetParser(),
            new TexasHoldemAndPartyPokerParser(),
            new WinamaxParser(),
            new AcrParser(),
            new PokerStarsAndGGPokerParser(),
            new BetclicParser()
    );

    public Optional<String> parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    public Optional<String> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    private interface IdParser {
        Optional<String> parse(String line);
    }

    private class TexasHoldemAndPartyPokerParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            // The search is case-insensitive, but the ID is cut from the original line, so its
            // case is kept.
            String lowerCaseLine = line.toLowerCase();
            if (lowerCaseLine.contains("for game ")) {
                // 9 is the length of "for game ": "... for game 12345 at table" gives "12345", and
                // with no following space the rest of the line is taken.
                int startIndex = lowerCaseLine.indexOf("for game ") + 9;
                String substring = line.substring(startIndex);
                int endIndex = substring.length();
                if (substring.contains(" ")) {
                    endIndex = substring.indexOf(' ');
                }
                substring = substring.substring(0, endIndex);

                return Optional.of(substring);
            }
            return Optional.empty();
        }
    }

    private class UnibetParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            if (line.contains("Unibet Hand #") && line.contains("Tournament #")) {
                // 13 is the length of "Unibet Hand #". The ID ends at the first comma after it, or
                // else at " Tournament #". The end > start check rejects a missing end (-1) or an
                // empty ID.
                int start = line.indexOf("Unibet Hand #") + 13;
                int end = line.indexOf(",", start);
                if (end < 0) {
                    end = line.indexOf(" Tournament #", start);
                }
                if (end > start) {
                    return Optional.of(line.substring(start, end));
                }
            }
            return Optional.empty();
        }
    }

    private class WinamaxParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            // The ID is whatever sits between the two markers: "HandId: #123-45-678 - Holdem"
            // gives "123-45-678".
            Pattern patternStart = Pattern.compile("HandId: #");
            Matcher matcherStart = patternStart.matcher(line);

            Pattern patternEnd = Pattern.compile("\\s-\\sHoldem");
            Matcher matcherEnd = patternEnd.matcher(line);

            boolean startMatches = matcherStart.find();
            boolean endMatches = matcherEnd.find();
            boolean correctLine = startMatches && endMatches;

            if (correctLine) {
                int start = matcherStart.end();
                int end = matcherEnd.start();

                String cleanedLine = line.substring(start, end);
                return Optional.of(cleanedLine);
            }
            return Optional.empty();
        }
    }

    private class PokerStarsAndGGPokerParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            if (line.contains("Hand #") && line.contains("Tournament")) {
                // 6 is the length of "Hand #", and the end is the first ": " in the whole line:
                // "Hand #987: Tournament #5" gives "987"; without ": " the rest of the line is
                // taken.
                int start = line.indexOf("Hand #") + 6;
                int end = line.indexOf(": ");
                end = end < 0 ? line.length() : end;
                String cleanedLine = line.substring(start, end);
                return Optional.of(cleanedLine);
            }
            return Optional.empty();
        }
    }

    private class AcrParser implements IdParser {
        /**
         * Group 1 captures only the digits after "Game Hand #", and a tournament number must
         * follow.
         */
        private final Pattern pattern = Pattern.compile("Game Hand #(\\d+) - Tournament #\\d+");

        @Override
        public Optional<String> parse(String line) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                return Optional.of(matcher.group(1));
            }
            return Optional.empty();
        }
    }

    private class BetclicParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            if (line.contains("Hand ID: ")) {
                // 9 is the length of "Hand ID: "; the rest of the line, trimmed, is the ID.
                int start = line.indexOf("Hand ID: ") + 9;
                String cleanedLine = line.substring(start).trim();
                return Optional.of(cleanedLine);
            }
            return Optional.empty();
        }
    }
}
