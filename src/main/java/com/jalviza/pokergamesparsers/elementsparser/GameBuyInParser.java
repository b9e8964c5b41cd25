/*
 * Extracts a tournament's full buy-in from hand or summary text by trying four line parsers in a
 * fixed order. Lines are scanned top to bottom, and on each line the parsers run in list order.
 * The first value found wins, so an earlier line beats a later one whichever parser matches it.
 * Formats that split buy-in and rake are summed into one double, while single amounts are taken as
 * already complete.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full buy-in (buy-in plus rake) of a tournament, from a hand or a summary.
 */
public class GameBuyInParser {
    /**
     * Two amounts joined by '+', each with an optional currency sign before or after it; sum adds
     * the two groups, e.g. "Buy-in: $1+$0.5" gives 1.5.
     */
    private static final Pattern BUY_IN_AND_RAKE_PATTERN =
            Pattern.compile("([0-9]+(?:\\.[0-9]+)?)\\s?[$€]?\\s?\\+\\s?(?:C\\$|[$€])?\\s?([0-9]+(?:\\.[0-9]+)?)");
    private static final Pattern BUY_IN_AND_RAKE_POKERSTARS_PATTERN =
            Pattern.compile("([0-9]+(?:\\.[0-9]+)?)\\s?[$€]?\\s?/\\s?(?:C\\$|[$€])?\\s?([0-9]+(?:\\.[0-9]+)?)");
    /**
     * Anchored at both ends of the trimmed line, so "Buy-In: 1.00€" matches, but a line with a '+'
     * rake part or other trailing text does not.
     */
    private static final Pattern SINGLE_BUY_IN_PATTERN =
            Pattern.compile("^Buy-?[Ii]n\\s?:\\s?(?:C\\$|[$€])?\\s?([0-9]+(?:\\.[0-9]+)?)\\s?[$€]?\\s?(?:USD|EUR|CAD)?$");
    /**
     * Takes the amount between "Tournament #<digits>," and the next space, e.g. "$1 Spin" gives
     * 1.0; an amount with no currency sign does not match.
     */
    private static final Pattern GG_POKER_HAND_PATTERN =
            Pattern.compile("^Poker Hand #.*?Tournament #\\d+,? [$€]([0-9]+(?:\\.[0-9]+)?) ");

    /**
     * Order matters: "Buy-In: $0.98/$0.02 USD" contains "buy-in", so BuyInWithRakeParser tries it
     * first, finds no '+' and returns empty, and PokerStarsSummaryParser then sums the two
     * amounts.
     */
    private final List<BuyInParser> parsers = List.of(
            new BuyInWithRakeParser(),
            new PokerStarsSummaryParser(),
            new BuyInWithoutRakeParser(),
            new GGPokerHandParser()
    );

    /**
     * @return the full buy-in, -1 when the text has none
     */
    public double parse(List<String> gameText) {
        // -1 signals that no line matched; parseHard uses 0 instead, and both read the first
        // matching line.
        return find(gameText).orElse(-1.0);
    }

    /**
     * @return the full buy-in, 0 when the text has none
     */
    public double parseHard(List<String> gameText) {
        return find(gameText).orElse(0.0);
    }

    /**
     * Runs the parsers lazily in list order, so none runs after the first one that matches.
     */
    public Optional<Double> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private Optional<Double> find(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private interface BuyInParser {
        Optional<Double> parse(String line);
    }

    /**
     * "$0.98+$0.02 USD" (PokerStars hand), "buyIn: 0.93€ + 0.07€" (Winamax), "Buy-In : 0.93€ + 0.07€",
     * "Buy-in: $0.93+$0.07", "Buy-In: €0.93 + €0.07", "$0.98 + $0.02 USD Buyin" (PartyPoker)
     */
    private static class BuyInWithRakeParser implements BuyInParser {
        @Override
        public Optional<Double> parse(String line) {
            String lowerCaseLine = line.toLowerCase();
            // Only lines that mention PokerStars or a buy-in are summed, which keeps other '+'
            // expressions from being read as a buy-in. "buy-in" and "buyin" match in any case, but
            // "PokerStars" only in that exact case.
            if (line.contains("PokerStars") || lowerCaseLine.contains("buy-in") || lowerCaseLine.contains("buyin")) {
                return sum(BUY_IN_AND_RAKE_PATTERN.matcher(line));
            }
            return Optional.empty();
        }
    }

    /**
     * "Buy-In: $0.98/$0.02 USD" (PokerStars summary)
     */
    private static class PokerStarsSummaryParser implements BuyInParser {
        @Override
        public Optional<Double> parse(String line) {
            // The check is case-sensitive and includes the trailing space; other spellings fall
            // through to the later parsers.
            if (line.contains("Buy-In: ")) {
                return sum(BUY_IN_AND_RAKE_POKERSTARS_PATTERN.matcher(line));
            }
            return Optional.empty();
        }
    }

    /**
     * "Buy-In: 1.00€" (Betclic), a buy-in printed without its rake part
     */
    private static class BuyInWithoutRakeParser implements BuyInParser {
        @Override
        public Optional<Double> parse(String line) {
            // Trimming lets the ^ and $ anchors tolerate whitespace around the text.
            Matcher matcher = SINGLE_BUY_IN_PATTERN.matcher(line.trim());
            if (matcher.find()) {
                return Optional.of(Double.parseDouble(matcher.group(1)));
            }
            return Optional.empty();
        }
    }

    /**
     * "Poker Hand #SG3000000001: Tournament #150000001, $1 Spin & Gold #5 Hold'em No Limit ..." (GGPoker hand): the full
     * buy-in before the tournament's name
     */
    private static class GGPokerHandParser implements BuyInParser {
        @Override
        public Optional<Double> parse(String line) {
            Matcher matcher = GG_POKER_HAND_PATTERN.matcher(line);
            if (matcher.find()) {
                return Optional.of(Double.parseDouble(matcher.group(1)));
            }
            return Optional.empty();
        }
    }

    /**
     * Adds the two amounts of the first match only; both groups are digit runs with an optional
     * fraction, which parseDouble accepts.
     */
    private static Optional<Double> sum(Matcher matcher) {
        if (!matcher.find()) {
            return Optional.empty();
        }
        return Optional.of(Double.parseDouble(matcher.group(1)) + Double.parseDouble(matcher.group(2)));
    }
}
