/*
 * Checks that PrizePoolDistributionRepository.readDistributions turns a semicolon table, with '|'
 * between list items, into RoomWinningsDistribution values and computes a default expected return
 * from them. It also checks that EvPoolConfiguration.createWithFill adds configurations from the
 * bundled table of a room and region.
 */
package com.jalviza.spinev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.spinev.data.EvPoolConfiguration;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrizePoolDistributionRepositoryTest {

    // hand-made table for the test, not a room's published one
    private static final String TABLE = """
            # room;region;activeSince;buyIns;multiplier;frequency;totalFrequency;prizeDistribution;format
            Winamax;DEFAULT;2020-01-01T00:00:00Z;1|5;2;3;4;2|0|0;MULTIPLIER_PARTS
            Winamax;DEFAULT;2020-01-01T00:00:00Z;1|5;10;1;4;80|10|10;PERCENTAGE
            Betclic;FR;2021-06-01T00:00:00Z;1;2;1;1;2|0|0;MULTIPLIER_PARTS
            """;

    @Test
    void readsOneDistributionPerRoomRegionAndDate() {
        // Rows that share room, region and activeSince fold into one distribution. The first two
        // table rows become one entry and the third row another, two in all.
        List<RoomWinningsDistribution> distributions = PrizePoolDistributionRepository.readDistributions(
                new ByteArrayInputStream(TABLE.getBytes(StandardCharsets.UTF_8)));

        assertEquals(2, distributions.size());
        RoomWinningsDistribution winamax = distributions.get(0);
        assertEquals("Winamax", winamax.getRoom());
        assertEquals(Instant.parse("2020-01-01T00:00:00Z"), winamax.getActiveSince());
        // The two folded rows have frequencies 3 and 1, which add up to the totalFrequency of 4
        // the table gives them.
        assertTrue(winamax.isValid());
        assertEquals(PokerRoomRegion.FR, distributions.get(1).getRegion());
        // 1st of a x10 tournament takes 80 % of the prize pool
        assertEquals(0.8, winamax.findPlayerDistributionPercentage(10, BigDecimal.valueOf(5), 1).orElseThrow(), 1e-9);
        // chip EV of a whole extra stack in a 3-way spin: a 2/3 chance to win, x2 3 times in 4, x10 (80 %) once
        double roi = winamax.calculateDefaultDistributionExpectedReturnOnInvestment(java.util.Map.of(), 3, 500, BigDecimal.ONE, BigDecimal.valueOf(500));
        // Place shares for second and third, each scaled by the one-third chance of not winning:
        // 33/192 = 0.171875 and 31/192 ≈ 0.161458.
        double second = 33 * (1 - 2.0 / 3) / 64;
        double third = 31 * (1 - 2.0 / 3) / 64;
        // Worked out: the x2 part is 0.75 · 2 · 2/3 = 1.0. The x10 part is 0.25 · 10 · (0.533333 +
        // 0.0171875 + 0.0161458) ≈ 1.416667. Minus the stake of 1, the expected ROI is about
        // 1.416667.
        double expected = 0.75 * 2 * (2.0 / 3) + 0.25 * 10 * (0.8 * 2.0 / 3 + 0.1 * second + 0.1 * third) - 1;
        assertEquals(expected, roi, 1e-9);
    }

    @Test
    void fillsPoolConfigurationFromTheTableOfItsRegion() {
        // A configuration with an empty list goes in, and createWithFill fills it from the table
        // of its room and region.
        EvPoolConfiguration filled = EvPoolConfiguration.createWithFill(EvPoolConfiguration.create(Instant.parse("2024-01-15T00:00:00Z"),
                PokerRoom.IPOKER, PokerRoomRegion.IT, FullBuyIn.create("€1", BigDecimal.ONE), List.of()));

        assertEquals(PokerRoomRegion.IT, filled.getPokerRoomRegion());
        // Comparing with == on a double works here because 2.0 is exact.
        assertTrue(filled.getConfigurations().stream().anyMatch(c -> c.getMultiplier() == 2.0));
    }
}
