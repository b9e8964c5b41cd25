package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;

/**
 * Immutable snapshot of a hand state during replay.
 */
public class ReplayedHandState {
    /** Community cards on board in street order. */
    public final List<Card> communityCards;
    /** Current pot size. */
    public final BigDecimal pot;
    /** Current per-seat stack snapshot. */
    public final BigDecimal[] playerStacks;
    /** Per-seat contribution on the current street. */
    public final BigDecimal[] playerStreetContribution;
    /** Whether each player has folded. */
    public final boolean[] playerFolded;
    /** Player index to act next, or -1 if none. */
    public final int nextActivePlayerIndex;
    /** Player index who acted in the event, or -1 if not an action event. */
    public final int lastActedPlayerIndex;
    /** Action represented by this state (null for initial state). */
    public final GameAction lastAction;
    /** Whether this state contains winner information. */
    public final boolean isWinnerState;
    /** Winner player index for winner states, otherwise -1. */
    public final int winnerPlayerIndex;
    /** Pot amount won by winner in this state. */
    public final BigDecimal potWon;
    /** Amount the next player must call (0 if no one else to act or it's a check situation). */
    public final BigDecimal callAmount;

    /**
     * Creates a non-winner hand state snapshot.
     *
     * @param communityCards           community cards snapshot
     * @param pot                      pot total snapshot
     * @param playerStacks             stacks snapshot
     * @param playerStreetContribution street contribution snapshot
     * @param playerFolded             fold mask snapshot
     * @param nextActivePlayerIndex    next actor index, or -1
     * @param lastActedPlayerIndex     player who acted in event, or -1
     * @param lastAction               action for this state, or null
     * @param callAmount               the amount to call (0 if no one else to act)
     */
    public ReplayedHandState(List<Card> communityCards, BigDecimal pot, BigDecimal[] playerStacks,
                       BigDecimal[] playerStreetContribution, boolean[] playerFolded, int nextActivePlayerIndex,
                       int lastActedPlayerIndex, GameAction lastAction, BigDecimal callAmount) {
        // Non-winner state: isWinnerState is false, winnerPlayerIndex is -1 and potWon is zero.
        this(communityCards, pot, playerStacks, playerStreetContribution, playerFolded,
                nextActivePlayerIndex, lastActedPlayerIndex, lastAction, false, -1, BigDecimal.ZERO, callAmount);
    }

    /**
     * Creates a hand state snapshot.
     *
     * @param communityCards           community cards snapshot
     * @param pot                      pot total snapshot
     * @param playerStacks             stacks snapshot
     * @param playerStreetContribution street contribution snapshot
     * @param playerFolded             fold mask snapshot
     * @param nextActivePlayerIndex    next actor index, or -1
     * @param lastActedPlayerIndex     player who acted in event, or -1
     * @param lastAction               action for this state, or null
     * @param isWinnerState            whether this state represents a winner event
     * @param winnerPlayerIndex        winner index for winner states, otherwise -1
     * @param potWon                   amount won in this state
     * @param callAmount               the amount to call (0 if no one else to act)
     */
    public ReplayedHandState(List<Card> communityCards, BigDecimal pot, BigDecimal[] playerStacks,
                       BigDecimal[] playerStreetContribution, boolean[] playerFolded, int nextActivePlayerIndex,
                       int lastActedPlayerIndex, GameAction lastAction, boolean isWinnerState,
                       int winnerPlayerIndex, BigDecimal potWon, BigDecimal callAmount) {
        // The list is stored as given, while the arrays are cloned so later replay steps cannot
        // change this snapshot. Readers share the public arrays, so they must not write to them.
        this.communityCards = communityCards;
        this.pot = pot;
        this.playerStacks = playerStacks.clone();
        this.playerStreetContribution = playerStreetContribution.clone();
        this.playerFolded = playerFolded.clone();
        this.nextActivePlayerIndex = nextActivePlayerIndex;
        this.lastActedPlayerIndex = lastActedPlayerIndex;
        this.lastAction = lastAction;
        this.isWinnerState = isWinnerState;
        this.winnerPlayerIndex = winnerPlayerIndex;
        this.potWon = potWon;
        this.callAmount = callAmount;
    }

    /**
     * Returns pot odds as a percentage value when a call is needed.
     *
     * @return pot odds percentage, or empty when no call is needed
     */
    public Optional<BigDecimal> potOdds() {
        // Null or non-positive call amounts give empty.
        if (callAmount == null || callAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return Optional.empty();
        }
        // Odds are call / (pot + call) as a percentage. The quotient is rounded to four decimals
        // before the factor of 100, then to one decimal. E.g. pot 300 with call 100 gives 100 /
        // 400 = 25.0.
        BigDecimal potAfterCall = pot.add(callAmount);
        return Optional.of(callAmount.divide(potAfterCall, 4, RoundingMode.HALF_UP)
                .multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.HALF_UP));
    }

    /**
     * Returns pot odds as a ratio string when a call is needed.
     *
     * @return pot odds ratio string, or empty when no call is needed
     */
    public Optional<String> potOddsRatio() {
        if (callAmount == null || callAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return Optional.empty();
        }
        // ratio = pot / call, shown as e.g. 3.79:1
        BigDecimal ratio = pot.divide(callAmount, 2, RoundingMode.HALF_UP);
        return Optional.of(ratio.toPlainString() + ":1");
    }
}
