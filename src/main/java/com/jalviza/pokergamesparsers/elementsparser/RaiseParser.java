/*
 * Turns a game-action line that describes a raise without ' all-in' into a Raise holding its
 * whole-number amount.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.Raise;
import com.jalviza.pokergamesparsers.gamesequence.GameActionParser;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RaiseParser implements GameActionParser {
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");

    @Override
    public Optional<GameAction> parse(String rawLine) {
        String line = rawLine.toLowerCase();
        boolean raiseActionCondition = line.contains(" raise") && !line.contains(" all-in");

        if (raiseActionCondition) {
            // Offset 6 skips ' raise'. Text after 'to ' is preferred so the total is kept: 'bob:
            // raises 200 to 600' gives 600.
            String cleanedLine = line.substring(line.indexOf(" raise") + 6)
                    .replace("[", "")
                    .replace("]", "");
            if (cleanedLine.contains("to ")) {
                cleanedLine = cleanedLine.substring(cleanedLine.indexOf("to ") + 3);
            }

            Matcher matcher = AMOUNT_PATTERN.matcher(cleanedLine);

            if (!matcher.find())
                return Optional.empty();

            // Decimal amounts are truncated by intValue, so '2.75' becomes 2; a raise line with no
            // number gives empty.
            int value = new BigDecimal(matcher.group()).intValue();

            return Optional.of(new Raise(value));
        }
        return Optional.empty();
    }
}
