/*
 * Extracts a hand's big blind amount as a BigDecimal. The public parse methods try an ordered list
 * of strategies and return the first non-empty result. The first strategy scans lines for "posts
 * small blind" and "posts big blind" phrases and reads the first number after each phrase. The
 * second strategy reads the value after the slash in a "Blinds: a/b" header. The strategies are
 * inner classes, so they share the outer instance's phrase strings and compiled patterns.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BigBlindParser {


    /**
     * The optional "(?:the )?" lets both "posts small blind" and "posts the small blind" match;
     * these strings are compiled again on every findBlind call.
     */
    final String smallBlindText = "posts (?:the )?small blind";
    final String bigBlindText = "posts (?:the )?big blind";
    /**
     * Matches an integer or a decimal with digits after the point, so in "0.50" the whole "0.50"
     * is read, while in ".5" only "5" is.
     */
    Pattern numberPattern = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");
    /**
     * Only whole numbers on both sides of the slash fit, and at least one whitespace character
     * must follow the colon.
     */
    Pattern betclicPattern = Pattern.compile("Blinds:\\s\\d+/\\d+");

    /**
     * The phrase-based strategy runs first, so the "Blinds:" header is consulted only when no line
     * posts a big blind.
     */
    private final List<BbParser> parsers = List.of(
            new DeffaultParser(),
            new BetclicParser()
    );

    /**
     * The single string becomes a one-element list, so it is searched as one block rather than
     * line by line.
     */
    public Optional<BigDecimal> parse(String gameText) {
        return parse(List.of(gameText));
    }

    public Optional<BigDecimal> parse(List<String> gameText) {
        // Because findFirst is lazy, a later strategy is never run once an earlier one returns a
        // value.
        return parsers.stream()
                .map(p -> p.parse(gameText))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();

    }


    private interface BbParser {
        Optional<BigDecimal> parse(List<String> lines);
    }

    private class BetclicParser implements BbParser {

        @Override
        public Optional<BigDecimal> parse(List<String> lines) {
            return lines.stream()
                    .map(line -> {
                        Matcher matcher = betclicPattern.matcher(line);
                        if (matcher.find()) {
                            // Everything after the first slash in the line is parsed, so the
                            // number must end the line: "Blinds: 10/20" gives 20.
                            return Optional.of(
                                    new BigDecimal(
                                            line.split("/")[1]));
                        }
                        return Optional.<BigDecimal>empty();
                    })
                    .filter(Optional::isPresent)
                    .map(o -> o.get())
                    .findFirst();
        }


    }

    private class DeffaultParser implements BbParser {


        @Override
        public Optional<BigDecimal> parse(List<String> gameText) {
            // The small blind is collected only to correct the big blind below; the first line
            // that posts one wins.
            Optional<BigDecimal> smallBlindSize = gameText.stream()
                    .map(this::findSmallBlindSize)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst();

            // TODO: If big blind not found try using small blind
            Optional<BigDecimal> bigBlindSize = gameText.stream()
                    .map(this::findBigBlindSize)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst();

            // Without a posted big blind the strategy gives up, even if a small blind was found,
            // so the next strategy gets its turn.
            if (bigBlindSize.isEmpty()) {
                return Optional.empty();
            }

            // When big blind is sb*2
            BigDecimal bigBlind = bigBlindSize.get();
            if (smallBlindSize.isPresent()) {
                BigDecimal smallBlind = smallBlindSize.get();

                // Halving by 2 always terminates, so divide needs no rounding mode. With bb 20 and
                // sb 10, 10 is not below 10 and 20 is kept. With bb 10 and sb 15, 5 < 15 and 30 is
                // returned.
                if (bigBlind.divide(BigDecimal.valueOf(2)).compareTo(smallBlind) < 0) {
                    return Optional.of(smallBlind.multiply(BigDecimal.valueOf(2)));
                }
            }
            return Optional.of(bigBlind);
        }


        /**
         * This overload reads only the big blind from one line, with no small blind correction,
         * and is not part of the BbParser contract.
         */
        public Optional<BigDecimal> parse(String line) {
            return findBigBlindSize(line);
        }

        private Optional<BigDecimal> findSmallBlindSize(String line) {
            return findBlind(line, smallBlindText);
        }


        private Optional<BigDecimal> findBigBlindSize(String line) {
            return findBlind(line, bigBlindText);

        }

        /**
         * A number must follow the phrase somewhere in the line, because matcher.start() throws
         * IllegalStateException when find fails. Example: "p1: posts the big blind 0.50" leaves "
         * 0.50" and yields 0.50.
         */
        private Optional<BigDecimal> findBlind(String line, String blindText) {
            Matcher blindTextMatcher = Pattern.compile(blindText).matcher(line);
            if (blindTextMatcher.find()) {
                // Cutting at the end of the phrase keeps digits that come before it, such as those
                // in a seat or player name, from being read.
                String cleanedLine = line.substring(blindTextMatcher.end());
                Matcher matcher = numberPattern.matcher(cleanedLine);
                // TODO: dont guess that number is present
                matcher.find();
                int start = matcher.start();
                int end = matcher.end();
                String substring = cleanedLine.substring(start, end);
                BigDecimal bb = new BigDecimal(substring);
                return Optional.of(bb);
            }
            return Optional.empty();
        }
    }


}
