/*
 * Reads hand-history files of each supported room through FileParser, groups the hands into
 * PokerTournament objects and checks the tournament facts, spin EV and how tournaments are
 * assembled. It also covers parser edge cases: an empty file, fractional blinds, English dates
 * under a German locale, hands stored in a spreadsheet, tables of more than three players and text
 * of unknown format. readAll is the shared read loop, and readTournament builds a tournament from
 * the first hand's id.
 */
package com.jalviza.pokergamesparsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.elementsparser.BigBlindParser;
import com.jalviza.pokergamesparsers.elementsparser.GameDateParser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Hand-history files of every room, read as the import reads them: {@link FileParser} over the file, hands grouped
 * into a {@link PokerTournament}.
 */
class HandHistoryFilesTest {

    /**
     * Package-private because AuditFileTest resolves its audit file against this folder too.
     */
    static final Path HH = Path.of("src/test/resources/hh");

    /**
     * Columns: file, tournament id, room, buy-in, hero finish, game count, prize pool; Betclic and
     * Unibet ids differ from their file names, so the id is read from the hands themselves.
     */
    @ParameterizedTest
    @CsvSource({
            "pokerstars/T3500000001-hands.txt, 3500000001, POKER_STARS, 1.00, 1, 3, 2.00",
            "pokerstars/T3500000002-hands.txt, 3500000002, POKER_STARS, 5.00, 2, 3, 10.00",
            "ggpoker/GG20240115-SG150000001-hands.txt, 150000001, GG_POKER, 1.00, 1, 3, 0",
            "winamax/20240115_Expresso_123456789_real_holdem_no-limit.txt, 123456789, WINAMAX, 1.00, 1, 3, 0",
            "winamax/20240116_Expresso_123456790_real_holdem_no-limit.txt, 123456790, WINAMAX, 5.00, 2, 3, 0",
            "partypoker/SPINS-987654321.txt, 987654321, PARTY_POKER, 1.00, 1, 3, 0",
            "betclic/Betclic-987654321.txt, 887654321, BETCLIC, 1.00, 1, 3, 2.00",
            "unibet/Unibet-987654321.txt, 787654321, UNIBET, 1.00, 1, 3, 0",
            "acr/T30000001 BUYIN-100.txt, 30000001, ACR, 1.00, 1, 3, 0"
    })
    void readsTournamentOfEachRoom(String file, String tournamentId, PokerRoom room, BigDecimal buyIn,
                                   String heroFinish, int games, BigDecimal prizePool) throws Exception {
        PokerTournament tournament = readTournament(file);

        assertEquals(tournamentId, tournament.getTournamentId().getId());
        assertEquals(room, tournament.getPokerRoom());
        // compareTo rather than equals, so 1 and 1.00 count as the same buy-in.
        assertEquals(0, buyIn.compareTo(tournament.getBuyIn()), "buy-in " + tournament.getBuyIn());
        assertEquals(heroFinish, tournament.getHeroFinishPosition());
        assertEquals(games, tournament.getGames().size());
        // The prize pool must be present even where it is 0.
        assertEquals(0, prizePool.compareTo(tournament.getPrizePool().orElseThrow()), "prize pool " + tournament.getPrizePool());
    }

    @Test
    void spinEvOfPokerStarsFiveDollarSpinFollowsItsPublishedTable() throws Exception {
        // Same order as the import: all-in adjusted EV first, then cash winnings.
        PokerTournament tournament = PokerTournament.calculateCashWinnings(
                PokerTournament.calculateAllInAdjustedEV(readTournament("pokerstars/T3500000002-hands.txt")));

        // By hand, from the PokerStars $5 table (frequencies out of 10,000,000, prizes in $5 buy-ins):
        // 1st takes on average (3*200000 + 400*1000 + 1250*100 + 8000*25 + 40000*10 + 660000*6 + 1704653*4
        // + 7585694*2) / 10^7 = 2.7675 buy-ins, 2nd and 3rd each (3*20000 + 400*100 + 1250*10) / 10^7 = 0.01125.
        // With 3 stacks of 500, 1st comes with p1 = (chip EV + 500) / 1500 and 2nd or 3rd with 1 - p1, so
        // spin EV = 5 * (2.7675 * p1 + 0.01125 * (1 - p1) - 1).
        double p1 = (tournament.getAllinAdjustedWinnings().orElseThrow().doubleValue() + 500) / 1500;
        assertEquals(5 * (2.7675 * p1 + 0.01125 * (1 - p1) - 1), tournament.getSpinEv().orElseThrow().doubleValue(), 1e-9);
        // the $1 buy-in has no row in the table: no spin EV, as in a room without a table
        assertEquals(Optional.empty(), PokerTournament.calculateCashWinnings(readTournament("pokerstars/T3500000001-hands.txt")).getSpinEv());
    }

    @Test
    void buildsTournamentFromItsOwnHandsOnly() throws Exception {
        // Second file's hands get an adjusted winning of 300, so any of them leaking into the
        // first tournament would change its totals.
        List<PokerTrackerGame> first, second;
        try (FileParser parser = new FileParser(HH.resolve("pokerstars/T3500000001-hands.txt"))) {
            first = readAll(parser);
        }
        try (FileParser parser = new FileParser(HH.resolve("pokerstars/T3500000002-hands.txt"))) {
            second = readAll(parser).stream().<PokerTrackerGame>map(h -> h.copy().withAllinAdjustedWinnings(300.0)).toList();
        }
        List<PokerTrackerGame> both = new ArrayList<>(first);
        both.addAll(second);
        PokerTournament alone = PokerTournament.create(first.get(0).getTournamentId().get(), first);
        // Both tournaments use the first file's id; the mixed one also receives the other
        // tournament's hands, which must be left out.
        PokerTournament mixed = PokerTournament.create(first.get(0).getTournamentId().get(), both);

        assertEquals(alone.getAllinAdjustedWinnings(), mixed.getAllinAdjustedWinnings());
        assertEquals(alone.getWinnings(), mixed.getWinnings());
        // a hand without a tournament id makes a tournament of its own, under a placeholder id
        assertTrue(PokerTournament.create(first.get(0).copy().withTournamentId(Optional.empty()))
                .getTournamentId().getId().startsWith("unknown"));
        // a tournament known by its id alone, then given a prize pool before its buy-in
        PokerTournament started = PokerTournament.initiate("3500000003");
        assertEquals(0, BigDecimal.valueOf(2).compareTo(started.copy().withPrizePool(BigDecimal.TEN).getMultiplier()));
    }

    @Test
    void readsFileWhoseCharsetIsNotDetected(@TempDir Path dir) throws Exception {
        // A zero-byte file gives charset detection nothing to work on, and parsing must still
        // return an empty list rather than fail.
        try (FileParser parser = new FileParser(Files.createFile(dir.resolve("empty.txt")))) {
            assertEquals(List.of(), parser.parse());
        }
    }

    @Test
    void readsFractionalBlindsAndEnglishDatesUnderAnyLocale() {
        // Big blind is read from the "posts big blind" line as a decimal, 0.02.
        assertEquals(0, new BigDecimal("0.02").compareTo(new BigBlindParser()
                .parse(List.of("Villain: posts small blind 0.01", "Hero: posts big blind 0.02")).orElseThrow()));

        Locale locale = Locale.getDefault();
        // German month and day names differ, so this checks that the English dates are still
        // parsed.
        Locale.setDefault(Locale.GERMANY);
        try {
            // EST is UTC−5, so 10:20:30 local is 15:20:30 UTC.
            assertEquals(Instant.parse("2024-01-15T15:20:30Z"), new GameDateParser.YearAtTheEndShortParser()
                    .parse("Mon Jan 15 10:20:30 EST 2024").orElseThrow().toInstant());
            // CET is UTC+1, so 10:20:30 local is 09:20:30 UTC.
            assertEquals(Instant.parse("2024-01-15T09:20:30Z"), new GameDateParser.YearAtTheEndParser()
                    .parse("Monday, January 15, 10:20:30 CET 2024").orElseThrow().toInstant());
        } finally {
            // Default locale is JVM-wide, so it is restored in finally.
            Locale.setDefault(locale);
        }
    }

    /**
     * Requires at least one hand carrying a tournament id, otherwise get(0) or Optional.get
     * throws.
     */
    private static PokerTournament readTournament(String file) throws Exception {
        try (FileParser parser = new FileParser(HH.resolve(file))) {
            List<PokerTrackerGame> hands = readAll(parser);
            return PokerTournament.create(hands.get(0).getTournamentId().get(), hands);
        }
    }

    @Test
    void readsHandsKeptInAWorkbook() throws Exception {
        String text = Files.readString(HH.resolve("pokerstars/T3500000001-hands.txt"));
        List<PokerTrackerGame> hands;
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            var sheet = workbook.createSheet();
            // Hands are separated by a blank line; each becomes column 0 of its own row.
            String[] handTexts = text.split("\n\n");
            for (int i = 0; i < handTexts.length; i++) {
                sheet.createRow(i).createCell(0).setCellValue(handTexts[i]);
            }
            hands = readAll(new FileParser(workbook));
        }

        // Game ids must come back in the order the rows were written.
        assertEquals(List.of("250000000001", "250000000002", "250000000003"),
                hands.stream().map(PokerTrackerGame::getGameId).toList());
    }

    @Test
    void rejectsTableLargerThanThree() throws Exception {
        try (FileParser parser = new FileParser(HH.resolve("rejected/T3500000009-6max.txt"))) {
            // The iterator reports a hand, and the error only surfaces when that hand is read.
            FileParser.PokerHandsIterator iterator = parser.parseTournaments(Optional.empty(), Optional.of(Map.of()));

            assertTrue(iterator.hasNext());
            // Only a RuntimeException whose message names the three-player limit counts as the
            // expected rejection.
            RuntimeException e = assertThrows(RuntimeException.class, iterator::next);
            assertTrue(e.getMessage().contains("Game has more than three players"), e.getMessage());
        }
    }

    @Test
    void failsOnTextOfUnknownFormat() throws Exception {
        try (FileParser parser = new FileParser(HH.resolve("unknown/notes.txt"))) {
            FileParser.PokerHandsIterator iterator = parser.parseTournaments(Optional.empty(), Optional.of(Map.of()));

            // Unknown text still looks like content to hasNext, and next then throws.
            assertTrue(iterator.hasNext());
            assertThrows(RuntimeException.class, iterator::next);
        }
        // The same file opened as a stream must yield no summaries; both resources close in
        // reverse order.
        try (InputStream in = Files.newInputStream(HH.resolve("unknown/notes.txt"));
             FileParser parser = new FileParser(in)) {
            assertFalse(parser.parseSummaries().hasNext());
        }
    }

    static List<PokerTrackerGame> readAll(FileParser parser) {
        Map<PokerRoom, PokerRoomRegion> regions = Map.of();
        // An empty region map is passed, so no room has a region set.
        FileParser.PokerHandsIterator iterator = parser.parseTournaments(Optional.empty(), Optional.of(regions));
        List<PokerTrackerGame> hands = new ArrayList<>();
        // Loops on the parser's safeHasNext rather than the iterator's own hasNext.
        while (parser.safeHasNext(iterator)) {
            hands.add(iterator.next());
        }
        return hands;
    }
}
