package com.jalviza.divat;

import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.fsm.GameFsm;
import com.jalviza.domain.game.fsm.Round;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The hero's all-in adjusted chip result of a hand: when the chips went all-in with board cards still to come
 * and every hand in it known, each pot the hero contests counts with the hero's equity in it instead of its outcome.
 */
public class AllInEquity {

    /**
     * Returns the real result unless the hand went all-in with board cards still to come, the hero
     * is still in and every active hand is known. Otherwise the hero's stack change plus each
     * contested pot weighted by the hero's equity in it.
     */
    public double calculateAllInAdjustedEV(GameFsm gameFsm) {
        int actualResult = gameFsm.getHeroResultInChipsForTheGame();
        PlayerId heroId = gameFsm.getHeroId();
        Round round = gameFsm.getCurrentRound();
        Optional<List<Card>> allInBoard = gameFsm.getAllInBoard();

        // Only active players with a known hand; folded players hold no equity.
        Map<PlayerId, Hand> hands = new HashMap<>();
        for (Player player : gameFsm.getInitialPlayers()) {
            if (round.isActive(player.getPlayerId())) {
                player.getHand().ifPresent(hand -> hands.put(player.getPlayerId(), hand));
            }
        }
        // A board of five or more cards has nothing left to deal, and one unknown active hand
        // makes an exact equity impossible.
        if (allInBoard.isEmpty() || allInBoard.get().size() >= 5 || !round.isActive(heroId)
                || hands.size() != round.getActivePlayers().size()) {
            return actualResult;
        }

        Player hero = gameFsm.getInitialPlayers().stream().filter(p -> p.getPlayerId().equals(heroId)).findFirst().get();
        // Starting point before the pots are added by share.
        double expected = round.currentStack(heroId) - hero.getInitialStack().doubleValue();
        for (GameFsm.Pot pot : gameFsm.getPots()) {
            int heroIndex = pot.contenders().indexOf(heroId);
            // A pot the hero is not in adds nothing.
            if (heroIndex < 0) {
                continue;
            }
            // A lone contender takes the pot with no enumeration. Hands are mapped in contender
            // order, so heroIndex also indexes the equity array.
            double heroShare = pot.contenders().size() == 1 ? 1.0
                    : CachedAllInEquityCalculator.getInstance()
                            .calculateEquity(pot.contenders().stream().map(hands::get).toList(), allInBoard.get())[heroIndex];
            expected += pot.chips().doubleValue() * heroShare;
        }
        return expected;
    }
}
