package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.domain.Hand;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hole cards of one player, as dealt or shown: "Dealt to X [Ah Kd]", "X: shows [Jd Jc]", "Seat 3: X (big blind) showed [Jd Jc] ...".
 */
public class PlayerHandParser {
    /**
     * Exactly two cards are read, with ranks 2-9, T, J, Q, K, A and lower-case suits. "10h" and
     * "AH" do not match.
     */
    private static final Pattern CARDS_PATTERN = Pattern.compile("\\[\\s*([2-9TJQKA][cdhs])\\s+([2-9TJQKA][cdhs])\\s*]");

    public Optional<Hand> parse(List<String> gameText, String playerName) {
        Pattern dealt = Pattern.compile("Dealt\\sto\\s" + Pattern.quote(playerName) + "\\s\\[");
        // This also matches after a "Seat 3: " prefix or a "(big blind)" note. The first dealt or
        // shown line with two readable cards wins.
        Pattern shown = Pattern.compile("(?:^|:\\s?)" + Pattern.quote(playerName) + "(?::|\\s\\(.*\\))?\\s(?:shows|showed|mucked)\\s\\[");
        return gameText.stream()
                .filter(line -> dealt.matcher(line).find() || shown.matcher(line).find())
                .map(this::parseCards)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private Optional<Hand> parseCards(String line) {
        Matcher matcher = CARDS_PATTERN.matcher(line);
        if (matcher.find()) {
            return Optional.of(new Hand(matcher.group(1) + " " + matcher.group(2)));
        }
        return Optional.empty();
    }
}
