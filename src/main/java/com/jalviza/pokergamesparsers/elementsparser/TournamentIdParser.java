/*
 * Extracts a tournament id from hand-history text using four line matchers. They look for a
 * 'Tournament #' number, a parenthesised 9- or 10-digit number on a Table line, the same on a
 * 'Tournament summary :' line, and the text after 'Game ID: '. Lines are scanned in order, with
 * matchers run in list order within a line. The first raw id found is wrapped by
 * PokerTournamentId.create.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TournamentIdParser {

    private final Pattern simpleTournamentIdPattern = Pattern.compile("Tournament\\s#\\d+");
    private final Pattern firstWinamaxTournamentIdPattern = Pattern.compile("Table.*\\((\\d{10}|\\d{9})\\)");
    private final Pattern nakedWinamaxTournamentIdPattern = Pattern.compile("\\((\\d{10}|\\d{9})\\)");
    private final Pattern betclicTournamentIdPattern = Pattern.compile("Game\\sID:\\s");

    /**
     * BasicTournamentIdParser comes first, so a line holding both 'Tournament #' and 'Game ID: '
     * yields the number after '#'.
     */
    private final List<IdParser> parsers = List.of(
            new BasicTournamentIdParser(),
            new WinamaxParser(),
            new SummariesWinamaxParser(),
            new BetclicParser()
    );

    /**
     * Optional.get throws NoSuchElementException when no line carries an id.
     */
    public PokerTournamentId parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .map(PokerTournamentId::create)
                .findFirst().get();
    }

    public Optional<String> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    private class BasicTournamentIdParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {

            Matcher matcher = simpleTournamentIdPattern.matcher(line);

            boolean isPatternPresent = matcher.find();
            if (isPatternPresent) {
                String substring = line.substring(matcher.start(), matcher.end());
                // 'Tournament #12345' gives '12345'; the pattern needs at least one digit after
                // '#'.
                int startOfAnId = substring.indexOf("#") + 1;

                String rawId = substring.substring(startOfAnId);
                return Optional.of(rawId);
            }

            return Optional.empty();
        }
    }

    private class WinamaxParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {

            Matcher matcher = firstWinamaxTournamentIdPattern.matcher(line);

            boolean isPatternPresent = matcher.find();
            if (isPatternPresent) {
                // The greedy '.*' makes the match end at the last parenthesised 9- or 10-digit
                // number on the line. The naked pattern then re-finds the first such number inside
                // that span, and the +1 and -1 cut off the brackets, e.g. 'Table (123456789)'
                // gives '123456789'.
                String substring = line.substring(matcher.start(), matcher.end());

                Matcher idMatcher = nakedWinamaxTournamentIdPattern.matcher(substring);
                idMatcher.find();

                String trimmedId = substring.substring(idMatcher.start() + 1, idMatcher.end() - 1);

                return Optional.of(trimmedId);
            }

            return Optional.empty();
        }
    }

    private class SummariesWinamaxParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            if (line.contains("Tournament summary :")) {

                Matcher idMatcher = nakedWinamaxTournamentIdPattern.matcher(line);
                // The line must hold a parenthesised 9- or 10-digit number, because find() is not
                // checked and start() throws IllegalStateException when it failed.
                idMatcher.find();

                String trimmedId = line.substring(idMatcher.start() + 1, idMatcher.end() - 1);

                return Optional.of(trimmedId);
            }

            return Optional.empty();
        }
    }

    private class BetclicParser implements IdParser {
        @Override
        public Optional<String> parse(String line) {
            if (line.contains("Game ID: ")) {

                // The contains check guarantees this pattern finds a match; everything after 'Game
                // ID: ', trimmed, is the id.
                Matcher idMatcher = betclicTournamentIdPattern.matcher(line);
                idMatcher.find();

                return Optional.of(line.substring(idMatcher.end()).trim());
            }

            return Optional.empty();
        }
    }

    private interface IdParser {
        Optional<String> parse(String line);
    }
}
