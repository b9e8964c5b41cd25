/*
 * Turns one line of a hand into a player action: it lowercases the line, rejects blind posts, then
 * tries sub-parsers in a fixed order and keeps the first result. GameSequenceParser consults it
 * after the board parsers.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.domain.game.AllIn;
import com.jalviza.domain.game.Call;
import com.jalviza.domain.game.Check;
import com.jalviza.domain.game.Fold;
import com.jalviza.domain.game.GameAction;
import com.jalviza.pokergamesparsers.gamesequence.BetParser;
import com.jalviza.pokergamesparsers.gamesequence.GameActionParser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * One action of a player: all-in, fold, check, call, bet or raise. Blind posts are not actions.
 */
public class PlayerActionParser implements GameActionParser {
    /**
     * Matched against lowercased text, so both "is all-in" and a bare "all-in" at a word boundary
     * count; the leading \s requires a space before them.
     */
    private static final Pattern ALL_IN_PATTERN = Pattern.compile("\\s(?:is\\s)?all-in\\b");
    private static final Pattern FOLD_PATTERN = Pattern.compile("\\sfolds\\b");
    private static final Pattern CHECK_PATTERN = Pattern.compile("\\schecks\\b");
    private static final Pattern CALL_PATTERN = Pattern.compile("\\scalls\\b");

    /**
     * Order settles lines with several verbs: "X raises 20 to 40 and is all-in" becomes AllIn, not
     * a raise, because AllInParser runs first, and fold, check and call are tried before bet and
     * raise.
     */
    private final List<GameActionParser> parsers = List.of(
            new AllInParser(),
            line -> FOLD_PATTERN.matcher(line).find() ? Optional.of(new Fold()) : Optional.empty(),
            line -> CHECK_PATTERN.matcher(line).find() ? Optional.of(new Check()) : Optional.empty(),
            line -> CALL_PATTERN.matcher(line).find() ? Optional.of(new Call()) : Optional.empty(),
            new BetParser(),
            new RaiseParser()
    );

    @Override
    public Optional<GameAction> parse(String line) {
        // BetParser and RaiseParser also receive this lowercased line, not the original text.
        String lowerCaseLine = line.toLowerCase();
        // Requiring spaces on both sides keeps words that merely contain "posts" from being
        // skipped.
        if (lowerCaseLine.contains(" posts ")) {
            return Optional.empty();
        }
        return parsers.stream()
                .map(e -> e.parse(lowerCaseLine))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private static class AllInParser implements GameActionParser {
        @Override
        public Optional<GameAction> parse(String line) {
            if (ALL_IN_PATTERN.matcher(line).find()) {
                return Optional.of(new AllIn());
            }
            return Optional.empty();
        }
    }
}
