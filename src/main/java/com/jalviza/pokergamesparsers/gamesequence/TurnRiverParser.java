/*
 * Finds the line that deals the turn or river and returns an OpenCard for the new card, read as
 * the last two characters of the last bracket group; other lines give an empty result.
 */
package com.jalviza.pokergamesparsers.gamesequence;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.OpenCard;

import java.util.Optional;

public class TurnRiverParser implements GameActionParser {

    @Override
    public Optional<GameAction> parse(String line) {
        String lowered = line.toLowerCase();
        if (lowered.contains(" turn *") ||
                lowered.contains(" river *") ||
                (lowered.contains("dealing") &&
                        (lowered.contains("turn") || lowered.contains("river")))) {
            // The original casing is kept for the card, and removing spaces turns "Ah Kd" into
            // "AhKd" so each card is two characters.
            String cleanedLine = line.replace(" ", "");
            // with several bracket groups, the last one holds the new card
            if (cleanedLine.contains("][")) {
                // "[Ah Kd 2c] [7s]" becomes "[AhKd2c][7s]", which yields "7s".
                int beginIndex = cleanedLine.lastIndexOf("[") + 1;
                int endIndex = cleanedLine.indexOf("]", beginIndex);
                cleanedLine = cleanedLine.substring(beginIndex, endIndex);
            } else {
                // A single group such as "[AhKd2c7s]" yields all cards, which the next step cuts
                // down.
                cleanedLine = cleanedLine.substring(cleanedLine.indexOf("[") + 1,
                        cleanedLine.indexOf("]"));
            }
            if (cleanedLine.length() > 2) {
                // keep only the last card
                cleanedLine = cleanedLine.substring(cleanedLine.length() - 2);
            }

            OpenCard openCard = new OpenCard(Card.create(cleanedLine));
            return Optional.of(openCard);
        }
        return Optional.empty();
    }

}
