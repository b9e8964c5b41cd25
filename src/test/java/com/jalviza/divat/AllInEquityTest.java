/*
 * Checks the all-in equity code on two fronts. The first test feeds card strings straight to the
 * equity calculator; the second plays an all-in hand through GameFsm and checks that AllInEquity
 * scores hero by equity, not by the real outcome.
 */
package com.jalviza.divat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.domain.Hand;
import com.jalviza.domain.game.AllIn;
import com.jalviza.domain.game.Call;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.fsm.GameFsm;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class AllInEquityTest {

    @Test
    void equityOfKnownHands() {
        double[] preFlop = AllInEquityRust.getInstance().calculateEquity(new String[]{"AhAd", "KsKc"}, "", "");
        // Aces against kings before the flop are about 81.26 percent favourites.
        assertEquals(0.8126, preFlop[0], 0.0005);
        // The two shares must add up to the whole pot.
        assertEquals(1.0, preFlop[0] + preFlop[1], 1e-9);

        // With all five board cards known nothing is left to chance: aces hold against kings on
        // this board, so equity is exactly 1 and 0.
        double[] river = AllInEquityRust.getInstance().calculateEquity(new String[]{"AhAd", "KsKc"}, "2c7hJs5d9s", "");
        assertArrayEquals(new double[]{1.0, 0.0}, river, 1e-9);
    }

    @Test
    void allInPreFlopCountsWithEquityInsteadOfOutcome() {
        List<Player> players = List.of(
                Player.create(BigDecimal.valueOf(500), Player.Position.SB, "Hero", true)
                        .copy().withHand(new Hand("Ah Ad")).withIsDealer(true),
                Player.create(BigDecimal.valueOf(500), Player.Position.BB, "Villain", false)
                        .copy().withHand(new Hand("Ks Kc")));
        Game game = Game.create(BigDecimal.valueOf(20), players, GameSequence.create(List.of(
                new AllIn(), new Call(), new OpenFlop("2c 7h Kd"), new OpenCard("5d"), new OpenCard("9s"))));
        GameFsm fsm = GameFsm.create(game);

        // On this board kings make a set, so hero really loses the whole 500 stack.
        assertEquals(-500, fsm.getHeroResultInChipsForTheGame());
        // Adjusted result is the 1000-chip pot times hero's preflop equity minus the 500 invested:
        // 1000 × 0.8126 − 500 ≈ 312.6.
        double expected = 1000 * CachedAllInEquityCalculator.getInstance()
                .calculateEquity(List.of(new Hand("AhAd"), new Hand("KsKc")), List.of())[0] - 500;
        assertEquals(expected, new AllInEquity().calculateAllInAdjustedEV(fsm), 1e-6);
        assertEquals(312.6, expected, 0.5);
    }
}
