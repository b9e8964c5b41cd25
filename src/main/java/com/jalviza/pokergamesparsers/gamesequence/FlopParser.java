/*
 * Recognizes a flop line in either marker style and returns its three cards as one six-character
 * string.
 */
package com.jalviza.pokergamesparsers.gamesequence;

import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.OpenFlop;

import java.util.Optional;

/**
 * The flop: "*** FLOP *** [2c 7h Js]", "** Dealing Flop ** [ 2c 7h Js ]".
 */
public class FlopParser implements GameActionParser {

    @Override
    public Optional<GameAction> parse(String line) {
        String lowered = line.toLowerCase();
        boolean isFlopLine = lowered.contains("*** flop ***") || lowered.contains("dealing flop");
        if (isFlopLine && line.contains("[") && line.contains("]")) {
            // Only the first bracket pair is read, and spaces and commas are removed, so "[ 2c 7h
            // Js ]" gives "2c7hJs".
            String cards = line.substring(line.indexOf("[") + 1, line.indexOf("]"))
                    .replace(" ", "")
                    .replace(",", "");
            // Any result other than three two-character cards is rejected, e.g. four cards give 8
            // characters and return empty.
            if (cards.length() != 6) {
                return Optional.empty();
            }
            return Optional.of(new OpenFlop(cards));
        }
        return Optional.empty();
    }
}
