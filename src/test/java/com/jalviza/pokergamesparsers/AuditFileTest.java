/*
 * Feeds room audit pages to AuditParserFactory and checks the per-buy-in totals it builds. One
 * test reads a PokerStars audit file from the shared hand-history folder; the other parses an
 * inline one-row page under a foreign default time zone, to check that the date of a row does not
 * depend on the zone the tests run in.
 */
package com.jalviza.pokergamesparsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.pokergamesparsers.audit.AuditData;
import com.jalviza.pokergamesparsers.audit.AuditParserFactory;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AuditFileTest {

    @Test
    void sumsPokerStarsAuditPerBuyIn() throws Exception {
        List<AuditData> audit;
        // The stream is closed before the assertions; the parsed list has already been returned.
        try (InputStream in = Files.newInputStream(HandHistoryFilesTest.HH.resolve("pokerstars/audit-HeroNick.html"))) {
            audit = new AuditParserFactory().parseAuditFile(in, UUID.randomUUID(), PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT);
        }
        // Sorted by buy-in so the assertions do not rely on the parser's output order.
        audit = audit.stream().sorted(Comparator.comparing(AuditData::getBuyIn)).toList();

        assertEquals(2, audit.size());
        assertEquals("HeroNick", audit.get(0).getNickname());
        assertEquals(Currency.USD, audit.get(0).getCurrency());
        assertEquals(0, BigDecimal.ONE.compareTo(audit.get(0).getBuyIn()));
        assertEquals(1, audit.get(0).getGameCount());
        assertEquals(0, BigDecimal.ONE.compareTo(audit.get(0).getNetWon()));
        assertEquals(0, new BigDecimal("5").compareTo(audit.get(1).getBuyIn()));
        assertEquals(0, new BigDecimal("-5").compareTo(audit.get(1).getNetWon()));
    }

    @Test
    void countsRowInTheMonthItIsDatedWhateverTheHostZone() {
        // A registration at 11:50 PM on the last day of a month is the case where a zone shift
        // could move the row into the next month.
        String html = "<b>Playing History Audit 'HeroNick'</b><table><tr><th>Date/Time</th></tr>"
                + "<tr><td>2024/1/31 11:50 PM</td><td>Tournament Registration</td><td>3500000003</td>"
                + "<td>Spin &amp; Go; Buy-In: 0.98/0.02</td><td>USD</td><td>-1.00</td><td>8.00</td></tr></table>";
        TimeZone zone = TimeZone.getDefault();
        // New York's offset from UTC would push the row past midnight if the parser used the
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            List<AuditData> audit = new AuditParserFactory().parseAuditFile(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)),
                    UUID.randomUUID(), PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT);

            assertEquals(Instant.parse("2023-12-31T22:00:00Z"), audit.get(0).getGameDate());
        } finally {
            // Default time zone is JVM-wide, so it is restored in finally for the other tests even
            // when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
