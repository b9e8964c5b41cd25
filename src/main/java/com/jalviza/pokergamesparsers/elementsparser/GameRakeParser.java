/*
 * Reads the rake part of a tournament buy-in as a Double. For each line, the strategies are tried
 * in order, and each one checks for marker text before delegating to one of two helpers. One
 * helper handles the "amount + rake" form and the other the "amount/rake" form; both return the
 * first number after the separator. When no line yields a value, the result is 0.0.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameRakeParser {
    /**
     * Digits with an optional point and optional fraction, so "10." and "0.9" both match.
     */
    private static final Pattern DOUBLE_PATTERN = Pattern.compile("[0-9]+\\.?[0-9]*");
    /**
     * One to three arbitrary characters, such as currency signs or spaces, must sit on each side
     * of the plus: "10$ + 0.9$" fits, but "10+0.9" does not.
     */
    private static final Pattern BUY_IN_AND_RAKE_PATTERN =
            Pattern.compile("[0-9]+\\.?[0-9]*.{1,3}\\+.{1,3}[0-9]+\\.?[0-9]*");
    private static final Pattern BUY_IN_AND_RAKE_POKERSTARS_PATTERN =
            Pattern.compile("[0-9]+\\.?[0-9]*.{1,3}\\/.{1,3}[0-9]+\\.?[0-9]*");

    /**
     * A "Buy-In: " line reaches PokerStarsSummaryParser only if no earlier strategy returned a
     * value. UnibetParser also checks "Buy-In: " but reads only the plus form, so the slash form
     * is handled further down the list.
     */
    private final List<RakeParser> parsers = List.of(
            new UnibetParser(),
            new PartyPokerParser(),
            new WinamaxParser(),
            new PokerStarsParser(),
            new SummaryParser(),
            new PokerStarsSummaryParser()
    );

    /**
     * A hand with no recognizable buy-in line is treated as having zero rake rather than as
     * missing.
     */
    public Double parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst().orElse(0.0);
    }

    public Optional<Double> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    private interface RakeParser {
        Optional<Double> parse(String line);
    }

    private static class PartyPokerParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            // Any of three game-name spellings qualifies, but only together with "Buyin".
            if ((line.contains("NL Texas Hold'em ") || line.contains("Tourney Texas Holdem") || line.contains("NL Texas Holdem "))
                    && line.contains("Buyin")) {
                return getRakeAmountFromFullBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static class UnibetParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            if (line.contains("Unibet Hand #")
                    || line.contains("Unibet Tournament #")
                    || line.contains("Buy-In: ")) {
                return getRakeAmountFromFullBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static class WinamaxParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            if (line.contains("Winamax Poker") && line.contains("buyIn: ")) {
                return getRakeAmountFromFullBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static class PokerStarsParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            if (line.contains("PokerStars")) {
                return getRakeAmountFromFullBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static class SummaryParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            if (line.contains("Buy-In : ")) {
                return getRakeAmountFromFullBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static class PokerStarsSummaryParser implements RakeParser {
        @Override
        public Optional<Double> parse(String line) {
            if (line.contains("Buy-In: ")) {
                return getRakeAmountFromFullPokerStarsBuyIn(line);
            }
            return Optional.empty();
        }
    }

    private static Optional<Double> getRakeAmountFromFullBuyIn(String line) {
        Matcher matcher = BUY_IN_AND_RAKE_PATTERN.matcher(line);
        boolean isPatternPresent = matcher.find();
        if (!isPatternPresent) {
            return Optional.empty();
        }

        // 10$ + 0.9$
        String cleanedLine = line.substring(matcher.start(), matcher.end());

        // + 0.9$
        int indexOfPlus = cleanedLine.indexOf("+");
        // The plus is kept in rakeString, and the find below skips to the first digits after it;
        // it always succeeds because the full match ends in digits.
        String rakeString = cleanedLine.substring(indexOfPlus);

        // 0.9
        matcher = DOUBLE_PATTERN.matcher(rakeString);
        matcher.find();
        String cleanedRake = rakeString.substring(matcher.start(), matcher.end());

        return Optional.of(Double.parseDouble(cleanedRake));
    }

    private static Optional<Double> getRakeAmountFromFullPokerStarsBuyIn(String line) {
        Matcher matcher = BUY_IN_AND_RAKE_POKERSTARS_PATTERN.matcher(line);
        boolean isPatternPresent = matcher.find();
        if (!isPatternPresent) {
            return Optional.empty();
        }

        // 10$/0.9$
        String cleanedLine = line.substring(matcher.start(), matcher.end());

        // /0.9$
        int indexOfSlash = cleanedLine.indexOf("/");
        // Same method as the plus form: "10$/0.9$" leaves "/0.9$", and the number read is 0.9.
        String rakeString = cleanedLine.substring(indexOfSlash);

        // 0.9
        matcher = DOUBLE_PATTERN.matcher(rakeString);
        matcher.find();
        String cleanedRake = rakeString.substring(matcher.start(), matcher.end());

        return Optional.of(Double.parseDouble(cleanedRake));
    }
}
