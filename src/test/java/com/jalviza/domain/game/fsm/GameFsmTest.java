/*
 * Drives GameFsm with scripted three-handed tournament hands and checks pots, final stacks, hero
 * results and the simplified action string. Each test builds a Game from players and an ordered
 * list of actions through the two helpers and reads results from the machine after GameFsm.create.
 * Raise amounts act as totals: the chip counts asserted below only add up that way.
 */
package com.jalviza.domain.game.fsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalviza.domain.Hand;
import com.jalviza.domain.game.AllIn;
import com.jalviza.domain.game.Bet;
import com.jalviza.domain.game.Call;
import com.jalviza.domain.game.Check;
import com.jalviza.domain.game.Fold;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.Raise;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GameFsmTest {

    /**
     * Preflop: hero raises to 40, the small blind folds with 10 in, the big blind calls, making
     * 90; flop bet and call of 40 make 170; river bet 60, raise to 120 and call make 410.
     */
    private static final Game SHOWDOWN = game(20, List.of(
                    player("Villain1", Player.Position.SB, 500, null),
                    player("Villain2", Player.Position.BB, 500, "Jd Jc"),
                    player("Hero", Player.Position.DEALER, 500, "Ah Kd")),
            new Raise(40), new Fold(), new Call(),
            new OpenFlop("2c7hJs"), new Check(), new Bet(40), new Call(),
            new OpenCard("5d"), new Check(), new Check(),
            new OpenCard("9s"), new Bet(60), new Raise(120), new Call());

    /**
     * A null hand becomes an empty Optional; hero is the player whose id is "Hero", and the dealer
     * flag follows the position.
     */
    private static Player player(String id, Player.Position position, int stack, String hand) {
        Player player = Player.create(BigDecimal.valueOf(stack), position, id, id.equals("Hero"));
        return player.copy().withHand(Optional.ofNullable(hand).map(Hand::new))
                .withIsDealer(position == Player.Position.DEALER);
    }

    private static Game game(int bigBlind, List<Player> players, GameAction... actions) {
        return Game.create(BigDecimal.valueOf(bigBlind), players, GameSequence.create(List.of(actions)));
    }

    /**
     * Converts stacks to int so they can be compared with Map.of literals; any fraction is
     * dropped.
     */
    private static Map<PlayerId, Integer> nextStacks(GameFsm fsm) {
        return fsm.getNextGameStacks().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().intValue()));
    }

    @Test
    void playsHandToShowdown() {
        GameFsm fsm = GameFsm.create(SHOWDOWN);

        assertEquals(1, fsm.getPots().size());
        assertEquals(410, fsm.getPots().get(0).chips().intValue());
        // Villain2's set of jacks beats hero's ace-king: 500 − 200 + 410 = 710 for Villain2, 500 −
        // 200 = 300 for hero, and 500 − 10 = 490 for the folded small blind.
        assertEquals(Map.of(PlayerId.of("Villain1"), 490, PlayerId.of("Villain2"), 710, PlayerId.of("Hero"), 300),
                nextStacks(fsm));
        assertEquals(-200, fsm.getHeroResultInChipsForTheGame());
        assertEquals(-200, fsm.getShowdownChips());
        assertEquals(0, fsm.getNoShowdownChips());
        // 25 matches the starting stack of 500 over the big blind of 20.
        assertEquals(25, fsm.getBigBlindCount().intValue());
        assertFalse(fsm.getCurrentRound().isActive(PlayerId.of("Villain1")));
        // Streets are split by slashes: R-F-C preflop, X-B-C flop, X-X turn, B-R-C river.
        assertEquals("R-F-C/X-B-C/X-X/B-R-C", fsm.createSimplifiedGameSequence().createSimplifiedString());
    }

    @Test
    void sharesMainAndSidePot() {
        GameFsm fsm = GameFsm.create(game(20, List.of(
                        player("Hero", Player.Position.DEALER, 200, "Ah Ad"),
                        player("Small", Player.Position.SB, 500, "Kh Kd"),
                        player("Big", Player.Position.BB, 800, "Qh Qd")),
                new AllIn(), new Call(), new Call(),
                new OpenFlop("2c7sJs"), new Bet(300), new Call(),
                new OpenCard("5c"), new OpenCard("9s")));

        // Main pot of 3 × 200 = 600 goes to hero's aces; the flop bet and call of 300 make a 600
        // side pot that kings win over queens, leaving Small 500 − 500 + 600 = 600 and Big 800 −
        // 500 = 300.
        assertEquals(Map.of(PlayerId.of("Hero"), 600, PlayerId.of("Small"), 600, PlayerId.of("Big"), 300),
                nextStacks(fsm));
        // Hero's showdown chips are the 600 won minus the 200 put in.
        assertEquals(400, fsm.getShowdownChips());
    }

    @Test
    void splitPotGivesHeroTheOddChip() {
        // Pot is 60 + 60 + 15 = 135, and both remaining players play the 5-to-9 straight on the
        // board, so it is split.
        GameFsm fsm = GameFsm.create(game(30, List.of(
                        player("Small", Player.Position.SB, 500, null),
                        player("Big", Player.Position.BB, 500, "2h 3s"),
                        player("Hero", Player.Position.DEALER, 500, "2c 3d")),
                new Raise(60), new Fold(), new Call(),
                new OpenFlop("5c6d7h"), new Check(), new Check(),
                new OpenCard("8s"), new Check(), new Check(),
                new OpenCard("9c"), new Check(), new Check()));

        assertTrue(fsm.hasIncorrectSplit());
        // Halves of 67.5 are rounded so hero takes 68 (68 − 60 = 8) and Big 67, giving Big 500 −
        // 60 + 67 = 507.
        assertEquals(8, fsm.getHeroResultInChipsForTheGame());
        assertEquals(507, fsm.getNextGameStacks().get(PlayerId.of("Big")).intValue());
    }

    @Test
    void splitPotOfOddBigBlindKeepsTheHalfChip() {
        GameFsm fsm = GameFsm.create(game(25, List.of(
                        player("Small", Player.Position.SB, 500, null),
                        player("Big", Player.Position.BB, 500, "2h 3s"),
                        player("Hero", Player.Position.DEALER, 500, "2c 3d")),
                new Raise(50), new Fold(), new Call(),
                new OpenFlop("5c6d7h"), new Check(), new Check(),
                new OpenCard("8s"), new Check(), new Check(),
                new OpenCard("9c"), new Check(), new Check()));

        // The next stacks must still total the 1500 the three players started with, so the uneven
        // split neither creates nor loses chips.
        assertEquals(0, BigDecimal.valueOf(1500).compareTo(
                fsm.getNextGameStacks().values().stream().reduce(BigDecimal.ZERO, BigDecimal::add)));
    }
}
