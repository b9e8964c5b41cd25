/*
 * Turns an iPoker XML session into a tournament by rewriting each game as the text hand format
 * GameParser already reads, instead of building games directly. parseTournament reads the
 * session-wide facts once (code, hero nickname, currency, buy-in parts, prize pool, place). It
 * then passes each game through toHandText and GameParser and stamps room, buy-in, rake and
 * currency on every parsed game. The child, children and text helpers look only at direct child
 * elements. A game the parser rejects is skipped, but a session that yields no game at all fails.
 */
package com.jalviza.ipoker;

import com.jalviza.pokergamesparsers.GameParser;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads one iPoker {@code <session>} file (a Twister/spin tournament) into a {@link PokerTournament}.
 * <p>
 * The session's {@code <general>} gives the tournament: {@code tournamentcode}, {@code nickname}, {@code currency},
 * {@code buyin} ("€0.93 + €0.07"), {@code place} and {@code rewarddrawn} (the drawn prize pool). Each
 * {@code <game gamecode>} holds its {@code <general><startdate>} ("yyyy-MM-dd HH:mm:ss", UTC) and
 * {@code <players><player seat name chips dealer/>}, then {@code <round no>} elements with
 * {@code <cards type="Pocket|Flop|Turn|River" player>} (cards written suit first: "HA", "D10") and
 * {@code <action no player type sum/>}, where type is 0 fold, 1 small blind, 2 big blind, 3 call, 4 check, 5 bet,
 * 7 all-in, 15 ante, 23 raise and sum the chips the action puts in. Each game is written out as a text hand and read
 * by {@link GameParser}, like the hands of the other rooms.
 */
public class IPokerParser {
    /**
     * Matches unsigned numbers with an optional fraction and ignores the currency signs around
     * them, so "€0.93 + €0.07" yields 0.93 and 0.07.
     */
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");
    private static final DateTimeFormatter XML_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Only the separators change from XML_DATE to this header form; the time of day is kept as
     * given.
     */
    private static final DateTimeFormatter HAND_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final Path file;

    public IPokerParser(Path file) {
        this.file = file;
    }

    public PokerTournament parseTournament() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Makes the parse throw on any document that contains a DOCTYPE declaration.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(file.toFile());
        Element session = document.getDocumentElement();
        Element general = child(session, "general").orElseThrow(() -> new RuntimeException("iPoker session has no general part"));

        String tournamentCode = text(general, "tournamentcode").orElseThrow(() -> new RuntimeException("iPoker session has no tournament code"));
        String nickname = text(general, "nickname").orElseThrow(() -> new RuntimeException("iPoker session has no nickname"));
        Currency currency = text(general, "currency").map(this::currency).orElse(Currency.NONE);
        // A missing buyin gives an empty list, so both buy-in and rake end up zero.
        List<BigDecimal> buyInParts = amounts(text(general, "buyin").orElse(""));
        // The buy-in set on games is the sum of all parts, rake included: 0.93 + 0.07 gives 1.00.
        BigDecimal buyIn = buyInParts.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // Only the last number counts as rake, and only when there are at least two; a single
        // number means no rake.
        BigDecimal rake = buyInParts.size() > 1 ? buyInParts.get(buyInParts.size() - 1) : BigDecimal.ZERO;
        // The prize pool is the first number in rewarddrawn; text with no number leaves it empty.
        Optional<BigDecimal> prizePool = text(general, "rewarddrawn").map(this::amounts).filter(a -> !a.isEmpty()).map(a -> a.get(0));
        // Only an all-digit place is kept; anything else lets the parsed games decide the hero's
        // finish.
        Optional<String> place = text(general, "place").filter(p -> p.matches("\\d+"));

        List<Element> sessionGames = children(session, "game");
        // the first game seats every player of the tournament
        int tableSize = sessionGames.stream().findFirst().map(this::players).map(List::size).orElse(0);
        List<PokerTrackerGame> games = new ArrayList<>();
        for (Element game : sessionGames) {
            List<String> lines = toHandText(game, tournamentCode, tableSize);
            // Each game is parsed on its own, and an empty result drops only that game.
            new GameParser(lines, Optional.of(nickname), Optional.empty())
                    .createPokerTrackerGameLightDangerous()
                    .map(g -> g.copy()
                            .withPokerRoom(PokerRoom.IPOKER)
                            .withPokerRoomRegion(PokerRoom.IPOKER.getDefaultRegion())
                            .withGameBuyIn(buyIn)
                            .withRakeAmount(rake)
                            .withCurrency(currency))
                    .ifPresent(games::add);
        }
        if (games.isEmpty()) {
            throw new RuntimeException("iPoker session has no games");
        }

        PokerTournament tournament = PokerTournament.create(PokerTournamentId.create(tournamentCode), games);
        // The hero's finish is the session's place when one was kept, otherwise whatever
        // PokerTournament.create worked out from the games.
        return tournament.copy()
                .withRake(rake)
                .withPrizePool(prizePool)
                .withCurrency(currency)
                .withHeroFinishPosition(place.orElse(tournament.getHeroFinishPosition()));
    }

    /**
     * Writes one hand in order: header, table line and seats, then for each round its dealt cards,
     * board cards and actions, with the hole-cards marker inserted before the first dealt line.
     */
    private List<String> toHandText(Element game, String tournamentCode, int tableSize) {
        List<String> lines = new ArrayList<>();
        Element gameGeneral = child(game, "general").orElseThrow(() -> new RuntimeException("iPoker game has no general part"));
        // A start date in any other layout throws DateTimeParseException and aborts the whole
        // session.
        String date = text(gameGeneral, "startdate")
                .map(d -> LocalDateTime.parse(d, XML_DATE).format(HAND_DATE))
                .orElseThrow(() -> new RuntimeException("iPoker game has no start date"));
        List<Element> players = players(game);

        lines.add("iPoker Hand #" + game.getAttribute("gamecode") + ": Tournament #" + tournamentCode
                + " Hold'em No Limit - " + date + " UTC");
        // The button is the first player flagged dealer="1"; with none flagged, seat 1 is written.
        String dealerSeat = players.stream().filter(p -> "1".equals(p.getAttribute("dealer")))
                .map(p -> p.getAttribute("seat")).findFirst().orElse("1");
        lines.add("Table '" + tournamentCode + "' " + tableSize + "-max Seat #" + dealerSeat + " is the button");
        for (Element player : players) {
            lines.add("Seat " + player.getAttribute("seat") + ": " + player.getAttribute("name")
                    + " (" + chips(player.getAttribute("chips")) + " in chips)");
        }

        // Chips each player has put in on the current street, keyed by name, so a raise can print
        // its running total after "to".
        Map<String, Integer> committed = new HashMap<>();
        for (Element round : children(game, "round")) {
            String roundNo = round.getAttribute("no");
            // Rounds 0 and 1 share one total, so a pre-flop raise's "to" amount includes the
            // posted blind, while every later round starts again from zero.
            if (!roundNo.equals("0") && !roundNo.equals("1")) {
                // blinds (round 0) count towards the pre-flop round
                committed.clear();
            }
            List<String> board = new ArrayList<>();
            for (Element cards : children(round, "cards")) {
                String type = cards.getAttribute("type");
                List<String> converted = cards(cards.getTextContent());
                if (type.equals("Pocket")) {
                    // Pocket cards are written only when both are visible, so an opponent's hidden
                    // hand gives no dealt line.
                    if (converted.size() == 2) {
                        lines.add("Dealt to " + cards.getAttribute("player") + " [" + String.join(" ", converted) + "]");
                    }
                } else {
                    board.addAll(converted);
                    // Board cards print once per street, e.g. a Flop with "HA DK C7" gives "***
                    // FLOP *** [Ah Kd 7c]".
                    lines.add("*** " + type.toUpperCase() + " *** [" + String.join(" ", converted) + "]");
                }
            }
            if (roundNo.equals("1")) {
                // Counts the lines before the first dealt line; when no pocket cards were shown
                // that is every line, and the marker goes at the end.
                int index = (int) lines.stream().takeWhile(l -> !l.startsWith("Dealt to")).count();
                lines.add(index, "*** HOLE CARDS ***");
            }
            for (Element action : children(round, "action")) {
                String player = action.getAttribute("player");
                int sum = chips(action.getAttribute("sum"));
                // Every action adds its sum, with a fold or check counting zero when it has none;
                // a big blind of 20 followed by a raise with sum 40 prints "raises 40 to 60".
                int total = committed.merge(player, sum, Integer::sum);
                switch (action.getAttribute("type")) {
                    case "0" -> lines.add(player + ": folds");
                    case "1" -> lines.add(player + ": posts small blind " + sum);
                    case "2" -> lines.add(player + ": posts big blind " + sum);
                    case "3" -> lines.add(player + ": calls " + sum);
                    case "4" -> lines.add(player + ": checks");
                    case "5" -> lines.add(player + ": bets " + sum);
                    case "7" -> lines.add(player + ": is all-in " + sum);
                    case "15" -> lines.add(player + ": posts the ante " + sum);
                    case "23" -> lines.add(player + ": raises " + sum + " to " + total);
                    // Other type codes write no line.
                    default -> {
                    }
                }
            }
        }
        return lines;
    }

    private List<Element> players(Element game) {
        // A game without general/players gives an empty list, and when that is the first game the
        // table size is zero.
        return child(game, "general").flatMap(g -> child(g, "players")).map(p -> children(p, "player")).orElse(List.of());
    }

    /**
     * "HA DK" -> [Ah, Kd]; hidden cards ("X") are dropped.
     */
    private List<String> cards(String text) {
        List<String> cards = new ArrayList<>();
        for (String token : text.trim().split("\\s+")) {
            if (token.length() < 2 || token.startsWith("X")) {
                continue;
            }
            // The suit comes first in the input, so "D10" becomes rank "T" and suit "d", written
            // as "Td".
            String rank = token.substring(1).equals("10") ? "T" : token.substring(1);
            cards.add(rank + token.substring(0, 1).toLowerCase());
        }
        return cards;
    }

    private Currency currency(String code) {
        return switch (code.trim()) {
            case "USD" -> Currency.USD;
            case "EUR" -> Currency.EUR;
            case "CAD" -> Currency.CAD;
            default -> Currency.NONE;
        };
    }

    private int chips(String value) {
        // Keeps only digits and dots, then truncates toward zero: "1,500.75" gives 1500, and text
        // with no digits gives 0.
        String digits = value.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : new BigDecimal(digits).intValue();
    }

    private List<BigDecimal> amounts(String text) {
        List<BigDecimal> amounts = new ArrayList<>();
        // Commas are read as decimal points, so "€0,93" gives 0.93.
        Matcher matcher = AMOUNT_PATTERN.matcher(text.replace(",", "."));
        while (matcher.find()) {
            amounts.add(new BigDecimal(matcher.group()));
        }
        return amounts;
    }

    private static Optional<Element> child(Element parent, String name) {
        return children(parent, name).stream().findFirst();
    }

    /**
     * Direct children with exactly this tag, in document order; matches deeper in the tree are not
     * found.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element element && element.getTagName().equals(name)) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static Optional<String> text(Element parent, String name) {
        // Trimmed text of the first such child, with blank text treated as absent.
        return child(parent, name).map(e -> e.getTextContent().trim()).filter(t -> !t.isEmpty());
    }
}
