package com.jalviza.domain.game.fsm;

import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One betting round (street) of a hand: stacks and folds as the round goes.
 */
public class Round {

    private final List<Player> initialPlayers;

    private final Map<PlayerId, BigDecimal> stacks;

    private final Map<PlayerId, BigDecimal> bets = new HashMap<>();

    private final Set<PlayerId> folded;

    /**
     * Copies stacks and folds, so rounds never share them with the caller or with each other.
     */
    Round(List<Player> initialPlayers, Map<PlayerId, BigDecimal> stacks, Set<PlayerId> folded) {
        this.initialPlayers = initialPlayers;
        this.stacks = new HashMap<>(stacks);
        this.folded = new HashSet<>(folded);
    }

    Round next() {
        // Passes the current stacks and folds on. The new round starts with empty bets.
        return new Round(initialPlayers, stacks, folded);
    }

    /**
     * @return whether the player has folded by this round
     */
    public boolean hasPlayerFoldedInThisRound(PlayerId playerId) {
        return folded.contains(playerId);
    }

    public Collection<PlayerId> getActivePlayers() {
        return initialPlayers.stream().map(Player::getPlayerId).filter(this::isActive).toList();
    }

    public int currentStack(PlayerId playerId) {
        // Drops any fraction of a chip.
        return stack(playerId).intValue();
    }

    public List<Player> getInitialPlayers() {
        return initialPlayers;
    }

    public boolean isActive(PlayerId playerId) {
        return !folded.contains(playerId);
    }

    BigDecimal stack(PlayerId playerId) {
        // null for a player who was not in the initial stacks.
        return stacks.get(playerId);
    }

    BigDecimal bet(PlayerId playerId) {
        return bets.getOrDefault(playerId, BigDecimal.ZERO);
    }

    /**
     * Moves chips from the player's stack to the player's bet in this round, never more than the stack.
     *
     * @return the chips moved
     */
    BigDecimal pay(PlayerId playerId, BigDecimal amount) {
        // Clamped to the range 0 to stack: asking 50 with 30 left pays 30, and a negative amount
        // pays 0.
        BigDecimal paid = amount.min(stack(playerId)).max(BigDecimal.ZERO);
        stacks.put(playerId, stack(playerId).subtract(paid));
        bets.put(playerId, bet(playerId).add(paid));
        return paid;
    }

    void fold(PlayerId playerId) {
        folded.add(playerId);
    }
}
