/*
 * Reads how many players entered a tournament, with one method for summaries and one for hand
 * text. Each scans lines in order, tries two patterns per line with the first taking precedence,
 * and returns the first number found. When nothing matches, the summary method throws and the hand
 * method returns empty.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Number of players who entered the tournament.
 */
public class NumberOfPlayersParser {
    /**
     * Anchored at the start, so "3 players" matches on a trimmed line but "with 3 players" does
     * not.
     */
    private static final Pattern SUMMARY_PATTERN = Pattern.compile("^(\\d+)\\s[Pp]layers");
    /**
     * Anchored at the end, so the count must close the trimmed line, as in "Registered players :
     * 3".
     */
    private static final Pattern REGISTERED_PATTERN = Pattern.compile("[Pp]layers\\s?:\\s?(\\d+)$");
    /**
     * Keeps the number after the slash, e.g. "Total number of players : 2/3" gives 3, the same
     * figure TableSizeParser reads from that line.
     */
    private static final Pattern PARTY_HAND_PATTERN = Pattern.compile("Total\\snumber\\sof\\splayers\\s?:\\s?\\d+/(\\d+)");
    private static final Pattern HAND_PATTERN = Pattern.compile("^Number\\sof\\splayers\\s?:\\s?(\\d+)");

    /**
     * From a summary: "3 players", "3 Players", "Registered players : 3".
     */
    public Integer parse(List<String> gameText) {
        // Lines are trimmed here, unlike in parseFromHand, so surrounding whitespace does not
        // defeat the anchors.
        return gameText.stream()
                .map(line -> find(line.trim(), SUMMARY_PATTERN).or(() -> find(line.trim(), REGISTERED_PATTERN)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Number of players not found"));
    }

    /**
     * From a hand: "Total number of players : 2/3" (PartyPoker), "Number of players: 3" (Betclic).
     */
    public Optional<Integer> parseFromHand(List<String> gameText) {
        return gameText.stream()
                .map(line -> find(line, PARTY_HAND_PATTERN).or(() -> find(line, HAND_PATTERN)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private static Optional<Integer> find(String line, Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            return Optional.of(Integer.parseInt(matcher.group(1)));
        }
        return Optional.empty();
    }
}
