/*
 * Identifies which poker room produced a hand history by testing lines against fixed substring
 * markers, one checker per room. Lines are scanned in text order, and within a line the checkers
 * run in list order. The first hit decides; a text with no hit gives PokerRoom.UNKNOWN.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.util.List;
import java.util.Optional;

public class PokerRoomParser {
    /**
     * Order matters when one line holds markers of several rooms: a line with both 'Unibet Hand #'
     * and 'PokerStars' reports UNIBET. ACR is checked last, so any earlier room's marker on the
     * same line takes precedence over its 'Game Hand #' plus 'Tournament #' test.
     */
    private final List<Parser> parsers = List.of(
            new UnibetParser(),
            new WinamaxParser(),
            new PokerStarsParser(),
            new PartyPokerParser(),
            new GGPokerParser(),
            new BetclicParser(),
            new AcrParser()
    );

    public PokerRoom parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst()
                .orElse(PokerRoom.UNKNOWN);
    }

    public Optional<PokerRoom> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    private static class GGPokerParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            // Matches either the 'Poker Hand #SG' prefix or 'Spin&Gold' anywhere on the line.
            if (line.contains("Poker Hand #SG") || line.contains("Spin&Gold"))
                return Optional.of(PokerRoom.GG_POKER);

            return Optional.empty();
        }
    }

    private static class WinamaxParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            if (line.contains("Winamax Poker"))
                return Optional.of(PokerRoom.WINAMAX);
            return Optional.empty();
        }
    }

    private static class UnibetParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            if (line.contains("Unibet Hand #") || line.contains("Unibet Tournament #"))
                return Optional.of(PokerRoom.UNIBET);
            return Optional.empty();
        }
    }

    private static class PartyPokerParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            // The trailing space in two of these markers is part of the match, so 'NL Texas
            // Hold'em' at the very end of a line does not count.
            if (line.contains("NL Texas Hold'em ") || line.contains("Tourney Texas Holdem") || line.contains("NL Texas Holdem "))
                return Optional.of(PokerRoom.PARTY_POKER);
            return Optional.empty();
        }
    }

    private static class PokerStarsParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            if (line.contains("PokerStars"))
                return Optional.of(PokerRoom.POKER_STARS);
            return Optional.empty();
        }
    }

    private static class BetclicParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            if (line.contains("Betclic"))
                return Optional.of(PokerRoom.BETCLIC);
            return Optional.empty();
        }
    }

    private static class AcrParser implements Parser {
        @Override
        public Optional<PokerRoom> parse(String line) {
            if (line.contains("WinningPokerNetwork") ||
                    line.contains("AmericasCardroom") ||
                    (line.contains("Game Hand #") && line.contains("Tournament #"))) {
                return Optional.of(PokerRoom.ACR);
            }
            return Optional.empty();
        }
    }

    private interface Parser {
        Optional<PokerRoom> parse(String line);
    }
}
