/*
 * Reads the amount a player won from hand-history lines, using five line parsers that each
 * recognise one way of phrasing a win. Lines are scanned in order, and for each line the parsers
 * are tried in list order. The first amount found is returned. findPlayerWinnings narrows the
 * lines first: it reads only from the summary section on, and only lines that mention the player.
 * It returns 0 when nothing matches.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class GameWinningsParser {
    /**
     * The two patterns ending in an escaped parenthesis expect the amount inside brackets, while
     * the three ending in \d expect a bare number straight after the keyword; this keeps GG apart
     * from Winamax and PokerStars apart from TexasHoldem on the same line.
     */
    private static final Pattern ggPokerPattern = Pattern.compile("\\sand\\swon\\s\\(");
    private static final Pattern pokerStarsPattern = Pattern.compile("\\scollected\\s\\(");
    private static final Pattern texasHoldemPattern = Pattern.compile("\\scollected\\s\\d");
    private static final Pattern winamaxPattern = Pattern.compile("\\sand\\swon\\s\\d");
    private static final Pattern unibetPattern = Pattern.compile("\\swins\\s\\d");

    /**
     * Within one line the first parser in this order that yields a value decides, so reordering
     * changes the result whenever a line fits more than one pattern.
     */
    private final List<WinningsParser> parsers = List.of(
            new UnibetParser(),
            new TexasHoldemParser(),
            new WinamaxParser(),
            new GGPokerParser(),
            new PokerStarsParser()
    );

    /**
     * Returns the first amount any parser finds, scanning lines top to bottom; empty when no line
     * matches.
     */
    public Optional<Integer> parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    public Optional<Integer> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    /**
     * If no line contains 'summary' in any case, summaryStart falls back to 0 and the whole text
     * is searched. Only lines containing playerName are parsed, and 0 is returned when none of
     * them yields an amount.
     */
    public int findPlayerWinnings(List<String> gameText, String playerName) {
        int size = gameText.size();
        int summaryStart = IntStream.range(0, size)
                .filter(i -> gameText.get(i).toLowerCase().contains("summary"))
                .findFirst().orElse(0);

        List<String> summaryLines = gameText.stream().skip(summaryStart).collect(Collectors.toList());
        List<String> linesWithPlayerName = summaryLines.stream().filter(s -> s.contains(playerName)).collect(Collectors.toList());

        return parse(linesWithPlayerName).orElse(0);
    }

    private static class GGPokerParser implements WinningsParser {
        @Override
        public Optional<Integer> parse(String line) {
            Matcher matcher = ggPokerPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                // The amount runs from just after the opening parenthesis to the next ')', e.g.
                // 'Bob and won (150)' gives 150. A ')' must follow the match, otherwise end is
                // start - 1 and substring throws. The text must also be a whole number, or
                // parseInt throws NumberFormatException.
                int start = matcher.end();
                int end = line.substring(start).indexOf(")") + start;
                String substring = line.substring(start, end);
                int value = Integer.parseInt(substring);
                return Optional.of(value);
            }
            return Optional.empty();
        }
    }

    private static class PokerStarsParser implements WinningsParser {
        @Override
        public Optional<Integer> parse(String line) {
            Matcher matcher = pokerStarsPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                // Same bracket reading as the GG parser: 'Bob collected (300)' gives 300.
                int start = matcher.end();
                int end = line.substring(start).indexOf(")") + start;
                String substring = line.substring(start, end);
                int value = Integer.parseInt(substring);
                return Optional.of(value);
            }
            return Optional.empty();
        }
    }

    private static class TexasHoldemParser implements WinningsParser {
        @Override
        public Optional<Integer> parse(String line) {
            // Commas are stripped first so thousands separators parse: 'Bob collected 1,500 net'
            // becomes 'Bob collected 1500 net'.
            line = line.replace(",", "");
            Matcher matcher = texasHoldemPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                // The pattern consumes the amount's first digit, so end() - 1 steps back onto it;
                // the amount runs up to ' net', which must follow or substring throws.
                int start = matcher.end() - 1;
                int end = line.substring(start).indexOf(" net") + start;
                String substring = line.substring(start, end);
                int value = Integer.parseInt(substring);
                return Optional.of(value);
            }
            return Optional.empty();
        }
    }

    private static class UnibetParser implements WinningsParser {
        @Override
        public Optional<Integer> parse(String line) {
            Matcher matcher = unibetPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                // Steps back onto the matched first digit and takes the rest of the line, so the
                // amount must end the line: 'Bob wins 300' gives 300, while trailing words make
                // parseInt throw.
                int start = matcher.end() - 1;
                String substring = line.substring(start).trim();
                int value = Integer.parseInt(substring);
                return Optional.of(value);
            }
            return Optional.empty();
        }
    }

    private static class WinamaxParser implements WinningsParser {
        @Override
        public Optional<Integer> parse(String line) {
            Matcher matcher = winamaxPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                // Reads from the first digit up to ' with', e.g. 'Bob and won 200 with a pair'
                // gives 200; ' with' must follow the amount.
                int start = matcher.end() - 1;
                int end = line.substring(start).indexOf(" with") + start;
                String substring = line.substring(start, end);
                int value = Integer.parseInt(substring);
                return Optional.of(value);
            }
            return Optional.empty();
        }
    }

    private interface WinningsParser {
        Optional<Integer> parse(String line);
    }
}
