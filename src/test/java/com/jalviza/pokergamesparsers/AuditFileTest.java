package com.jalviza.pokergamesparsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.pokergamesparsers.audit.AuditData;
import com.jalviza.pokergamesparsers.audit.AuditParserFactory;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AuditFileTest {

    @Test
    void sumsPokerStarsAuditPerBuyIn() throws Exception {
        List<AuditData> audit;
        try (InputStream in = Files.newInputStream(HandHistoryFilesTest.HH.resolve("pokerstars/audit-HeroNick.html"))) {
            audit = new AuditParserFactory().parseAuditFile(in, UUID.randomUUID(), PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT);
        }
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
}
