package com.jalviza.pokergamesparsers.elementsparser;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prize money printed in a hand: the prize pool (Betclic header) or what the players received at the end of
 * the tournament ("X wins the tournament and receives $2.00", "X finished the tournament in 2nd place and received $0.50").
 */
public class HandPrizePoolParser {
    private static final Pattern PRIZE_POOL_PATTERN =
            Pattern.compile("^Prize\\s?[Pp]ool\\s?:\\s?(?:C\\$|[$€])?\\s?([0-9]+(?:\\.[0-9]+)?)");
    private static final Pattern RECEIVED_PATTERN =
            Pattern.compile("\\sreceive[sd]\\s(?:C\\$|[$€])?\\s?([0-9]+(?:\\.[0-9]+)?)");

    /**
     * @return the prize pool of the hand, or the sum of the prizes paid in it
     */
    public Optional<BigDecimal> parse(List<String> gameText) {
        // A printed prize pool wins over received prizes, and only its first occurrence counts.
        Optional<BigDecimal> prizePool = gameText.stream()
                .map(new PrizePoolParser()::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
        if (prizePool.isPresent()) {
            return prizePool;
        }
        // Every prize line is added up: $2.00 and $0.50 give 2.50. The result is empty when no
        // line pays anything.
        return gameText.stream()
                .map(new ReceivedPrizeParser()::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .reduce(BigDecimal::add);
    }

    /**
     * @return the prize the given player received in this hand
     */
    public Optional<BigDecimal> parseForPlayer(List<String> gameText, String playerName) {
        // The space after the name keeps a line starting "Bobby" from counting for "Bob". That
        // player's first prize line wins.
        return gameText.stream()
                .filter(line -> line.startsWith(playerName + " "))
                .map(new ReceivedPrizeParser()::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private interface PrizeParser {
        Optional<BigDecimal> parse(String line);
    }

    private static class PrizePoolParser implements PrizeParser {
        @Override
        public Optional<BigDecimal> parse(String line) {
            // The line is trimmed because the pattern is anchored at the line start.
            Matcher matcher = PRIZE_POOL_PATTERN.matcher(line.trim());
            if (matcher.find()) {
                return Optional.of(new BigDecimal(matcher.group(1)));
            }
            return Optional.empty();
        }
    }

    private static class ReceivedPrizeParser implements PrizeParser {
        @Override
        public Optional<BigDecimal> parse(String line) {
            // Only lines that mention the tournament count, so other "receives" lines are ignored.
            if (!line.contains(" tournament")) {
                return Optional.empty();
            }
            Matcher matcher = RECEIVED_PATTERN.matcher(line);
            if (matcher.find()) {
                return Optional.of(new BigDecimal(matcher.group(1)));
            }
            return Optional.empty();
        }
    }
}
