/*
 * Turns a hand-history line that contains " bets " and not " all-in" into a Bet of the first
 * amount after that word; any other line gives an empty result.
 */
package com.jalviza.pokergamesparsers.gamesequence;

import com.jalviza.domain.game.Bet;
import com.jalviza.domain.game.GameAction;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BetParser implements GameActionParser {
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");

    @Override
    public Optional<GameAction> parse(String rawLine) {
        String line = rawLine.toLowerCase();
        if (line.contains(" bets ") && !line.contains(" all-in")) {
            // The offset 6 skips " bets " itself, and removing brackets and parentheses leaves
            // only the amount text.
            String cleanedLine = line.substring(line.indexOf(" bets ") + 6)
                    .replace("[", "").replace("]", "")
                    .replace("(", "").replace(")", "");

            // For "bets (to 6)" the cleaned text "to 6" is cut to "6", so the target amount is
            // used.
            if (cleanedLine.contains("to ")) {
                cleanedLine = cleanedLine.substring(cleanedLine.indexOf("to ") + 3);
            }

            Matcher matcher = AMOUNT_PATTERN.matcher(cleanedLine);
            if (!matcher.find()) {
                return Optional.empty();
            }

            // intValue drops the fraction, so "1.75" gives 1.
            int value = new BigDecimal(matcher.group()).intValue();
            return Optional.of(new Bet(value));
        }


        return Optional.empty();
    }

}
