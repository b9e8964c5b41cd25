package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Place the hero finished the tournament in.
 */
public class HeroFinishPositionParser {
    /**
     * The ordinal suffix is required here, while in PLAYER_FINISHED it is optional.
     */
    private static final Pattern SUMMARY_PATTERN =
            Pattern.compile("You\\sfinished\\s(?:the\\stournament\\s)?in\\s(\\d+)(?:st|nd|rd|th)\\splace");
    private static final String PLAYER_FINISHED = "\\sfinished\\s(?:the\\stournament\\s)?in\\s(\\d+)(?:st|nd|rd|th)?\\splace";
    private static final String PLAYER_WON = "\\swins\\sthe\\stournament";

    /**
     * From a tournament summary: "You finished in 1st place", "You finished the tournament in 1st place."
     */
    public Optional<Integer> parse(List<String> gameText) {
        return gameText.stream()
                .map(SUMMARY_PATTERN::matcher)
                .filter(Matcher::find)
                .map(m -> Integer.parseInt(m.group(1)))
                .findFirst();
    }

    /**
     * From a hand: "X finished the tournament in 2nd place", "X wins the tournament" (1st).
     */
    public Optional<Integer> parse(List<String> gameText, String playerName) {
        // Pattern.quote makes names with regex characters match literally. Both patterns are
        // anchored, so the name must open the line.
        Pattern finished = Pattern.compile("^" + Pattern.quote(playerName) + PLAYER_FINISHED);
        Pattern won = Pattern.compile("^" + Pattern.quote(playerName) + PLAYER_WON);
        // On each line "finished" is tried before "wins", and the first line naming the player
        // decides.
        for (String line : gameText) {
            Matcher finishedMatcher = finished.matcher(line);
            if (finishedMatcher.find()) {
                return Optional.of(Integer.parseInt(finishedMatcher.group(1)));
            }
            if (won.matcher(line).find()) {
                return Optional.of(1);
            }
        }
        return Optional.empty();
    }
}
