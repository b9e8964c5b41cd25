/*
 * Builds the Player list for one game from its text and the set of seated nicknames. Each nickname
 * gets a position from the blind lines, a hero or villain role, a starting stack and a hand. The
 * list is then reordered and dealer flags are set. The hero name comes from the caller, or failing
 * that from HeroNameParser; without one, no players are built. The reordering only handles two or
 * three players, so any other count yields an empty list.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Player;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayersParser {
    private static final Logger LOG = LoggerFactory.getLogger(PlayersParser.class);

    SmallBlindPositionParser smallBlindPositionParser = new SmallBlindPositionParser();
    BigBlindPositionParser bigBlindPositionParser = new BigBlindPositionParser();
    HeroNameParser heroNameParser = new HeroNameParser();
    PlayerHandParser playerHandParser = new PlayerHandParser();

    public List<Player> createPlayers(String gameID, List<String> gameText, Set<String> playersNicknames) {
        return createPlayers(gameID, gameText, playersNicknames, Optional.empty());
    }

    public List<Player> createPlayers(String gameID, List<String> gameText, Set<String> playersNicknames, Optional<String> inputRawHeroName) {
        // A caller-supplied name takes precedence over parsing, so the check below amounts to
        // whether any hero name exists at all.
        Optional<String> rawHeroName = inputRawHeroName.isPresent() ? inputRawHeroName : heroNameParser.parse(gameText);
        if (rawHeroName.isEmpty() && inputRawHeroName.isEmpty()) {
            LOG.warn("Game with no hero found GameID: " + gameID);
            return List.of();
        }

        int numberOfActivePlayers = playersNicknames.size();
        // SmallBlindPositionParser.parse throws NoSuchElementException when no line names a small
        // blind, so the text must contain one.
        String smallBlindName = smallBlindPositionParser.parse(gameText);
        String bigBlindName = bigBlindPositionParser.parse(gameText);

        List<Player> players = new ArrayList<>();
        for (String temporalNickname : playersNicknames) {
            Player.Position playerPosition = Player.Position.DEALER;

            if (smallBlindName.equals(temporalNickname))
                playerPosition = Player.Position.SB;
            else if (bigBlindName.equals(temporalNickname))
                playerPosition = Player.Position.BB;

            boolean isHero = rawHeroName.map(n -> n.equals(temporalNickname)).orElse(false);
            // A player with no matching seat line starts with a zero stack.
            BigDecimal initialStack = playerStackById(gameText, temporalNickname).orElse(BigDecimal.ZERO);
            Player player = Player.create(initialStack, playerPosition, temporalNickname, isHero);

            if (!isHero)
                player = player.makeVillain();

            Optional<Hand> playerHand = playerHandParser.parse(gameText, temporalNickname);
            Player playerWithHand = player.copy().withHand(playerHand);

            players.add(playerWithHand);
        }

        List<Player> newPlayers = placePlayerIntoCorrectSeat(players);

        return newPlayers.stream()
                .map(
                        p -> {
                            // Heads-up the small blind also holds the button, so with exactly two
                            // nicknames the SB player is flagged as dealer as well.
                            if (p.getLabelPosition().equals(Player.Position.DEALER) ||
                                    (numberOfActivePlayers == 2 && p.getLabelPosition().equals(Player.Position.SB))) {
                                return p.setIsDealerProperty(true);
                            }
                            return p;
                        })
                .collect(Collectors.toList());
    }

    private Optional<BigDecimal> playerStackById(List<String> gameText, String name) {
        // The name is quoted so regex characters in it match literally; the seat number is a
        // single digit, so a 'Seat 10:' line does not match.
        Pattern seatPattern = Pattern.compile("^Seat\\s?[0-9]:\\s?" + Pattern.quote(name) + "\\s?\\(");
        for (String line : gameText) {
            Matcher matcher = seatPattern.matcher(line);
            boolean matchFound = matcher.find();
            if (matchFound) {
                String cleanedLine = line;
                // 'in chips' is removed before the spaces are, e.g. 'Seat 1: Bob (1500 in chips)'
                // becomes 'Seat1:Bob(1500)' and the stack is 1500. Bracket text that is not a
                // number makes BigDecimal throw NumberFormatException.
                if (line.contains("in chips")) {
                    cleanedLine = line.replace("in chips", "");
                }
                cleanedLine = cleanedLine.replace(" ", "");
                String stackSubstring = cleanedLine.substring(cleanedLine.indexOf("(") + 1, cleanedLine.indexOf(")"));
                BigDecimal stack = new BigDecimal(stackSubstring);
                return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    private List<Player> placePlayerIntoCorrectSeat(List<Player> currentPlayersSetup) {
        currentPlayersSetup = currentPlayersSetup.stream()
                .sorted(Comparator.comparing(Player::getLabelPosition))
                .collect(Collectors.toList());

        List<Player> newPlayersList = new ArrayList<>();

        if (currentPlayersSetup.size() == 2) {
            // With two players the sorted order is kept when the hero comes first; otherwise the
            // two are swapped, which puts the hero first whenever the hero is one of them.
            if (currentPlayersSetup.get(0).isHero()) {
                return currentPlayersSetup;
            }

            newPlayersList.add(currentPlayersSetup.get(1));
            newPlayersList.add(currentPlayersSetup.get(0));
        }

        if (currentPlayersSetup.size() == 3) {
            if (currentPlayersSetup.get(2).isHero()) {
                return currentPlayersSetup;
            }

            // heroIndex counts the players before the hero, and the rotation puts the hero last,
            // e.g. heroIndex 0 gives the order 1, 2, 0. A hero must be present: with none,
            // heroIndex is 3 and get(3) throws.
            int heroIndex = (int) currentPlayersSetup.stream().takeWhile(p -> !p.isHero()).count();
            newPlayersList.add(0, currentPlayersSetup.get((heroIndex + 1) % 3));
            newPlayersList.add(1, currentPlayersSetup.get((heroIndex + 2) % 3));
            newPlayersList.add(2, currentPlayersSetup.get((heroIndex)));
        }

        // Any size other than 2 or 3 reaches here with the list still empty.
        return newPlayersList;
    }
}
