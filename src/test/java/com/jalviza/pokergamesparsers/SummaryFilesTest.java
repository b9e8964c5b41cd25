/*
 * Checks that tournament summary files parse into PokerSummary values. Each CsvSource row sends
 * one sample file through FileParser.parseSummaries() and compares id, room, buy-in, rake,
 * currency, finish, player count, prize pool and cash winnings. The other tests do four more
 * things: join a summary to the hands of its tournament through PokerTournament, read a start time
 * given with a summer-time zone name, read a JSON summary whose buy-in is passed in from outside
 * its lines, and check that a hands file yields no summary. All sample paths are resolved against
 * HandHistoryFilesTest.HH, which the hand tests also use.
 */
package com.jalviza.pokergamesparsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Tournament summaries, read as the import reads them: text summaries through {@link FileParser#parseSummaries()},
 * ACR JSON summaries through {@link SummaryParser} with the buy-in of the file name.
 */
class SummaryFilesTest {

    /**
     * The room column is blank in the second row, so JUnit passes null and the test expects
     * Optional.empty(). That row writes the rake as 0 and the pool as 2, which compareTo still
     * matches against values such as 0.00 and 2.00. The last row expects cash winnings of -5.00,
     * minus its buy-in, for finishing second.
     */
    @ParameterizedTest
    @CsvSource({
            "pokerstars/T3500000001-summary.txt, 3500000001, POKER_STARS, 1.00, 0.02, USD, 1, 2.00, 1.00",
            "ggpoker/GG20240115-SG150000001-summary.txt, 150000001, , 1.00, 0, USD, 1, 2, 1.00",
            "winamax/20240115_Expresso_123456789_real_holdem_no-limit_summary.txt, 123456789, WINAMAX, 1.00, 0.07, EUR, 1, 2, 1.00",
            "winamax/20240116_Expresso_123456790_real_holdem_no-limit_summary.txt, 123456790, WINAMAX, 5.00, 0.35, EUR, 2, 10, -5.00"
    })
    void readsSummaryOfEachRoom(String file, String tournamentId, PokerRoom room, BigDecimal buyIn, BigDecimal rake,
                                Currency currency, int heroFinish, BigDecimal prizePool, BigDecimal cashWinnings) throws Exception {
        PokerSummary summary;
        // Try-with-resources closes the parser first and then the stream, in reverse order of
        // opening.
        try (InputStream in = Files.newInputStream(HandHistoryFilesTest.HH.resolve(file));
             FileParser parser = new FileParser(in)) {
            Iterator<PokerSummary> summaries = parser.parseSummaries();
            // Only the first summary is kept. A file that yields none leaves null here, and the
            // test then fails at the first getter.
            summary = summaries.hasNext() ? summaries.next() : null;
        }

        assertEquals(tournamentId, summary.getTournamentId().getId());
        assertEquals(Optional.ofNullable(room), summary.getPokerRoom());
        // compareTo ignores scale, so 1 and 1.00 compare as equal where BigDecimal.equals would
        // not.
        assertEquals(0, buyIn.compareTo(summary.getBuyIn()));
        assertEquals(0, rake.compareTo(summary.getRake().orElseThrow()));
        assertEquals(currency, summary.getCurrency());
        assertEquals(Optional.of(heroFinish), summary.getHeroFinishPosition());
        // Every sample tournament has three players, so the count is written here instead of being
        // a column.
        assertEquals(Optional.of(3), summary.getNumberOfPlayers());
        assertEquals(0, prizePool.compareTo(summary.getPrizePool().orElseThrow()));
        // The message prints the actual cash winnings when they differ.
        assertEquals(0, cashWinnings.compareTo(summary.getCashWinnings()), "cash " + summary.getCashWinnings());
    }

    @Test
    void summaryCompletesTheTournamentOfItsHands() throws Exception {
        List<com.jalviza.pokergamesparsers.data.PokerTrackerGame> hands;
        try (FileParser parser = new FileParser(HandHistoryFilesTest.HH.resolve("ggpoker/GG20240115-SG150000001-hands.txt"))) {
            // readAll collects every game the parser yields from the hands file.
            hands = HandHistoryFilesTest.readAll(parser);
        }
        // The summary is read with SummaryParser straight from the stream. orElseThrow fails the
        // test if no summary comes out.
        PokerSummary summary = new SummaryParser(Files.newInputStream(
                HandHistoryFilesTest.HH.resolve("ggpoker/GG20240115-SG150000001-summary.txt")))
                .createPokerTournamentSummaryDangerous().orElseThrow();

        // The steps run inside out: create builds the tournament from the hands,
        // updateTournamentWithSummary adds the summary's data, and calculateCashWinnings runs
        // last, on the already updated tournament.
        PokerTournament tournament = PokerTournament.calculateCashWinnings(
                summary.updateTournamentWithSummary(PokerTournament.create(summary.getTournamentId(), hands)));

        // For this room the summary alone gives an empty room (see the second CsvSource row), yet
        // the joined tournament reports GG_POKER.
        assertEquals(PokerRoom.GG_POKER, tournament.getPokerRoom());
        assertEquals(0, BigDecimal.ONE.compareTo(tournament.getBuyIn()));
        // Here the finish position is a String, unlike the Optional<Integer> on PokerSummary.
        assertEquals("1", tournament.getHeroFinishPosition());
        assertEquals(3, tournament.getGames().size());
        assertEquals(0, BigDecimal.ONE.compareTo(tournament.getCashWinnings().orElseThrow()));
    }

    @Test
    void readsStartOfSummaryInSummerTime() {
        // CEST is UTC+2, so 10:20:30 local time is 08:20:30Z. The bracketed ET time, at UTC-4 in
        // summer, gives the same instant. The parser is built on an empty list because only
        // parseTournamentsDate is called.
        assertEquals(Instant.parse("2024-07-15T08:20:30Z"), new SummaryParser(List.<String>of())
                .parseTournamentsDate(List.of("Tournament started 2024/07/15 10:20:30 CEST [2024/07/15 4:20:30 ET]")));
    }

    @Test
    void readsAcrSummaryWithBuyInOfItsFileName() throws Exception {
        // The file name holds the buy-in as two amounts, 0.94 and 0.06.
        List<String> lines = Files.readAllLines(HandHistoryFilesTest.HH.resolve("acr/T30000001 $0.94 + $0.06.ots"), StandardCharsets.UTF_8);

        // The file name's amounts are passed in as the full buy-in 1.00 (0.94 + 0.06) and the fee
        // 0.06, since the JSON lines alone are read without them.
        PokerSummary summary = new SummaryParser(lines, Optional.of(new BigDecimal("1.00")), Optional.of(new BigDecimal("0.06")))
                .createPokerTournamentSummaryDangerous().orElseThrow();

        assertEquals("30000001", summary.getTournamentId().getId());
        assertEquals(Optional.of(PokerRoom.ACR), summary.getPokerRoom());
        assertEquals(0, new BigDecimal("2.00").compareTo(summary.getPrizePool().orElseThrow()));
        assertEquals(Optional.of(3), summary.getNumberOfPlayers());
        // The entries come out in finish order, with the winner first.
        assertEquals(List.of("Hero", "Villain2", "Villain1"),
                summary.getAcrSummaryEntries().stream().map(e -> e.getPlayerName()).toList());
        assertEquals(1, summary.getAcrSummaryEntries().get(0).getFinishPosition());
    }

    @Test
    void rejectsAcrSummaryWithoutBuyIn() throws Exception {
        List<String> lines = Files.readAllLines(HandHistoryFilesTest.HH.resolve("acr/T30000001 $0.94 + $0.06.ots"), StandardCharsets.UTF_8);

        // The same lines built without the two Optionals make the call throw. Any RuntimeException
        // subtype passes the test.
        assertThrows(RuntimeException.class, () -> new SummaryParser(lines).createPokerTournamentSummaryDangerous());
    }

    @Test
    void handFileIsNoSummary() throws Exception {
        try (InputStream in = Files.newInputStream(HandHistoryFilesTest.HH.resolve("pokerstars/T3500000001-hands.txt"));
             FileParser parser = new FileParser(in)) {
            // A hands file gives an empty iterator rather than an error.
            assertFalse(parser.parseSummaries().hasNext());
        }
    }
}
