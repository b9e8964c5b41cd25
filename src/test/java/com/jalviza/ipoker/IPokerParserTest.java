/*
 * Reads an iPoker session file through IPokerParser and checks the tournament it yields, including
 * the winnings computed afterwards. A second test checks that a session without any games is
 * rejected with an exception rather than producing an empty tournament.
 */
package com.jalviza.ipoker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IPokerParserTest {

    @Test
    void readsTwisterSessionIntoTournament() throws Exception {
        PokerTournament tournament = new IPokerParser(Path.of("src/test/resources/hh/ipoker/Twister-654321987.xml")).parseTournament();
        // All-in adjusted EV is computed first, then cash winnings from the result.
        tournament = PokerTournament.calculateCashWinnings(PokerTournament.calculateAllInAdjustedEV(tournament));

        assertEquals("654321987", tournament.getTournamentId().getId());
        assertEquals(PokerRoom.IPOKER, tournament.getPokerRoom());
        assertEquals(0, BigDecimal.ONE.compareTo(tournament.getBuyIn()));
        // Amounts are compared with compareTo, so a different scale such as 0.070 still matches.
        assertEquals(0, new BigDecimal("0.07").compareTo(tournament.getRake().orElseThrow()));
        assertEquals(Currency.EUR, tournament.getCurrency());
        assertEquals("1", tournament.getHeroFinishPosition());
        assertEquals(3, tournament.getGames().size());
        // A prize pool of 2 on a buy-in of 1 is a double-up.
        assertEquals(0, new BigDecimal("2").compareTo(tournament.getPrizePool().orElseThrow()));
        // For the winner, 1 matches the prize pool of 2 minus the buy-in of 1.
        assertEquals(0, BigDecimal.ONE.compareTo(tournament.getCashWinnings().orElseThrow()));
    }

    @Test
    void rejectsSessionWithoutGames(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("empty.xml");
        // The session carries its code, tournament code and nickname but no game elements.
        Files.writeString(file, "<session sessioncode=\"1\"><general><tournamentcode>1</tournamentcode><nickname>Hero</nickname></general></session>");

        assertThrows(RuntimeException.class, () -> new IPokerParser(file).parseTournament());
    }
}
