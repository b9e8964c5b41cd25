package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.divat.AllInEquityRust;
import com.jalviza.divat.HandEvaluator;
import com.jalviza.domain.Card;
import com.jalviza.domain.CardSet;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates equity probabilities for players involved in a hand at a given point in time.
 * <p>
 * It uses two strategies depending on the number of possible combinations:
 * <ul>
 *   <li><b>Exact calculation:</b> total combinations ≤ {@code combinations_threshold}.</li>
 *   <li><b>Monte Carlo:</b> total combinations &gt; {@code combinations_threshold} —
 *       {@code num_of_random_samples_for_montecarlo} random runs.</li>
 * </ul>
 */
public class ReplayerEquityService {
    private static final Logger LOG = LoggerFactory.getLogger(ReplayerEquityService.class);

    private static final int combinations_threshold = 500_000;

    private static final int num_of_random_samples_for_montecarlo = 50_000;

    /**
     * Calculates equity of players for a given state of the hand.
     * @param players list of players involved in a hand
     * @param folded array of booleans marking folded players
     * @param board current board cards (0, 3, 4, or 5)
     * @param dead optional dead cards to exclude from the simulation (can be null)
     * @return map of player index to win probability percentage
     */
    public static Map<Integer, Double> calculateEquity(List<Player> players, boolean[] folded, List<Card> board, List<Card> dead) {
        List<Integer> activePlayers = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            // Players beyond the end of folded are treated as folded.
            if (i < folded.length && !folded[i]) activePlayers.add(i);
        }
        // Fewer than two live players means there is no contest, so an empty map is returned.
        if (activePlayers.size() < 2) return Map.of();

        boolean allHandsKnown =
                activePlayers.stream().allMatch(playerIndex -> players.get(playerIndex).getHand().isPresent());

        if (allHandsKnown) {
            // Throwable, not Exception, so errors thrown by the native call also fall back to the
            // Java path instead of escaping.
            try {
                return calculateWhenPlayersHoleCardsAreKnown(players, activePlayers, board, dead);
            } catch (Throwable e) {
                LOG.warn("Rust equity calculation failed ({}), falling back", e.getMessage());
            }
        }

        return calculateWhenPlayersHoleCardsAreUnknown(players, activePlayers, board, dead);
    }

    /**
     * Calculates equity when all players' hole cards are known.
     * Calculation is done using Rust execution.
     *
     * @param players list of players in the hand
     * @param activePlayers list indices of players still active in the hand on the given stage of the hand
     * @param board current board cards (0, 3, 4, or 5)
     * @param unavailableOrDeadCards dead cards to exclude (can be null)
     * @return map of player index to win probability percentage
     */
    private static Map<Integer, Double> calculateWhenPlayersHoleCardsAreKnown(List<Player> players, List<Integer> activePlayers, List<Card> board, List<Card> unavailableOrDeadCards) {
        String[] handStrings = new String[activePlayers.size()];
        for (int i = 0; i < activePlayers.size(); i++) {
            Optional<Hand> hand = players.get(activePlayers.get(i)).getHand();
            if (hand.isEmpty()) {
                throw new IllegalStateException("No hand");
            }
            handStrings[i] = hand.get().toString();
        }
        String boardCardsString = board.stream().map(Card::toString).collect(Collectors.joining());
        String unavailableOrDeadCardsString = "";
        if (unavailableOrDeadCards != null && !unavailableOrDeadCards.isEmpty()) {
            unavailableOrDeadCardsString = unavailableOrDeadCards.stream().map(Card::toString).collect(Collectors.joining());
        }
        double[] resultFromAllInEquityRust = AllInEquityRust.getInstance().calculateEquity(handStrings, boardCardsString, unavailableOrDeadCardsString);

        // A null or mis-sized result is turned into an exception, which the caller catches, so the
        // Java path runs instead.
        if (resultFromAllInEquityRust == null || resultFromAllInEquityRust.length != activePlayers.size()) {
            throw new IllegalStateException("Error while calculating equity");
        }
        Map<Integer, Double> equities = new HashMap<>();
        for (int i = 0; i < activePlayers.size(); i++) {
            // The native result is a fraction, and it is scaled to a percentage here.
            equities.put(activePlayers.get(i), resultFromAllInEquityRust[i] * 100);
        }
        return equities;
    }

    /**
     * Calculates equity when some hole cards are unknown.
     * Uses enumeration or Monte Carlo depending on combination count.
     *
     * @param players list of players in the hand
     * @param activePlayers indices of players not folded
     * @param board current board cards
     * @param unavailableOrDeadCards dead cards to exclude (can be null)
     * @return map of player index to win probability percentage
     */
    private static Map<Integer, Double> calculateWhenPlayersHoleCardsAreUnknown(List<Player> players, List<Integer> activePlayers, List<Card> board, List<Card> unavailableOrDeadCards) {
        // A set, so a card both on the board and in dead cards is excluded only once.
        Set<Card> usedCards = new HashSet<>(board);

        if (unavailableOrDeadCards != null) {
            usedCards.addAll(unavailableOrDeadCards);
        }

        for (int playerIndex : activePlayers) {
            Optional<Hand> hand = players.get(playerIndex).getHand();
            if (hand.isPresent()) {
                usedCards.addAll(hand.get().getCards());
            }
        }

        List<Card> remainingAvailableDeck = Card.ALL_CARDS.stream()
                .filter(c -> !usedCards.contains(c))
                .collect(Collectors.toList());

        int activePlayersCount = activePlayers.size();
        Card[][] holeCards = new Card[activePlayersCount][];
        List<Integer> playerIdxWithUnknownHoleCards = new ArrayList<>();
        for (int i = 0; i < activePlayersCount; i++) {
            int playerIndex = activePlayers.get(i);
            Optional<Hand> optionalHand = players.get(playerIndex).getHand();
            if (optionalHand.isPresent()) {
                Hand hand = optionalHand.get();
                List<Card> cards = new ArrayList<>(hand.getCards());
                // Only the first two cards of the hand are used.
                holeCards[i] = new Card[]{cards.get(0), cards.get(1)};
            } else {
                playerIdxWithUnknownHoleCards.add(i);
            }
        }

        // Clamped at 0 so a board with more than five cards deals nothing.
        int boardCardsNotDealtYet = Math.max(0, 5 - board.size());

        // Board cards are counted as ordered draws (45 * 44 = 1980 for two cards), while
        // addCardsToTheBoard enumerates unordered sets (990), so the estimate is double the real
        // work for two missing cards. Example on a flop with one known hand and one unknown: 47 *
        // 46 / 2 = 1081 hole pairs, times 1980, which is over the threshold, so Monte Carlo is
        // used.
        long totalCombinations = estimatePossibleCombinationsForEquityCalculation(remainingAvailableDeck.size(), playerIdxWithUnknownHoleCards.size(), boardCardsNotDealtYet);

        double[] winShares = new double[activePlayersCount];
        long[] simulationsRun = {0};

        if (totalCombinations <= combinations_threshold) {
            // The board is copied because addCardsToTheBoard adds and removes cards on the list it
            // is given.
            enumerateUnknownHands(holeCards, playerIdxWithUnknownHoleCards, 0, remainingAvailableDeck, new ArrayList<>(board), boardCardsNotDealtYet, winShares, simulationsRun);
        } else {
            simulateMonteCarlo(holeCards, playerIdxWithUnknownHoleCards, remainingAvailableDeck, new ArrayList<>(board), boardCardsNotDealtYet, winShares, simulationsRun, num_of_random_samples_for_montecarlo);
        }

        Map<Integer, Double> equities = new HashMap<>();
        for (int i = 0; i < activePlayersCount; i++) {
            // With no scored run, every player gets 0.0 rather than a NaN from dividing by zero.
            equities.put(activePlayers.get(i), simulationsRun[0] > 0 ? (winShares[i] / simulationsRun[0]) * 100 : 0.0);
        }
        return equities;
    }

    /**
     * Recursively enumerates all possible hole card assignments for unknown
     * players and accumulates win shares using full board enumeration.
     *
     * @param holeCards current hole card assignments array
     * @param activePlayerPositionsWithUnknownHoleCards indices of players with unknown hole cards
     * @param unknownPlayerListPosition current position in the indices list
     * @param availableDeckCards available cards (non dealt cards, without deadcards)
     * @param currentBoardCards current board cards list (modified during enumeration)
     * @param boardMissingCards number of remaining cards to add to board
     * @param accumulatedWinShares accumulator for each player's win shares
     * @param simulationsRun counter for total simulations
     */
    private static void enumerateUnknownHands(Card[][] holeCards, List<Integer> activePlayerPositionsWithUnknownHoleCards, int unknownPlayerListPosition, List<Card> availableDeckCards, List<Card> currentBoardCards, int boardMissingCards, double[] accumulatedWinShares, long[] simulationsRun) {
        if (unknownPlayerListPosition == activePlayerPositionsWithUnknownHoleCards.size()) {
            addCardsToTheBoard(holeCards, availableDeckCards, 0, currentBoardCards, boardMissingCards, accumulatedWinShares, simulationsRun);
            return;
        }

        int unknownCardsIndexOfPlayer = activePlayerPositionsWithUnknownHoleCards.get(unknownPlayerListPosition);

        // Pairs use i < j, so each two-card hand is produced once. The outer loop stops one early
        // because the last card has no partner.
        for (int i = 0; i < availableDeckCards.size() - 1; i++) {
            for (int j = i + 1; j < availableDeckCards.size(); j++) {
                holeCards[unknownCardsIndexOfPlayer] = new Card[]{availableDeckCards.get(i), availableDeckCards.get(j)};

                List<Card> deckAfterAssignmentOfCardsToPlayer = new ArrayList<>(availableDeckCards);

                // Remove j before i: j > i, so removing i first would shift the second card down
                // one place and drop the wrong card.
                deckAfterAssignmentOfCardsToPlayer.remove(j);
                deckAfterAssignmentOfCardsToPlayer.remove(i);

                enumerateUnknownHands(holeCards, activePlayerPositionsWithUnknownHoleCards, unknownPlayerListPosition + 1, deckAfterAssignmentOfCardsToPlayer, currentBoardCards, boardMissingCards, accumulatedWinShares, simulationsRun);
            }
        }

        // Reset this player's slot after enumerating, so the shared holeCards array holds no
        // assignment from this level once it returns.
        holeCards[unknownCardsIndexOfPlayer] = null;
    }

    /**
     * Recursively adds remaining board cards during exact enumeration
     * and scores hands when the board is complete.
     *
     * @param holeCards current hole card assignments
     * @param remainingDeck available cards for board
     * @param deckOffset starting index in the deck for the next card
     * @param board current board cards being built
     * @param boardMissingCards number of remaining cards to add
     * @param winShares accumulator for win shares
     * @param simulationsRun counter for total simulations
     */
    private static void addCardsToTheBoard(Card[][] holeCards, List<Card> remainingDeck, int deckOffset, List<Card> board, int boardMissingCards, double[] winShares, long[] simulationsRun) {
        if (boardMissingCards == 0) {
            scoreHandsAndAwardPot(holeCards, board, winShares, simulationsRun);
            return;
        }

        // The upper bound leaves enough cards after i for the remaining slots, and each deeper
        // level starts at i + 1. Every unordered board is visited once; for example, 2 missing
        // cards from 45 gives 990 boards.
        for (int i = deckOffset; i <= remainingDeck.size() - boardMissingCards; i++) {
            board.add(remainingDeck.get(i));
            addCardsToTheBoard(holeCards, remainingDeck, i + 1, board, boardMissingCards - 1, winShares, simulationsRun);
            board.remove(board.size() - 1);
        }
    }

    /**
     * Runs Monte Carlo equity simulation: randomly shuffles the remaining deck,
     * assigns cards to unknown players, scores hands, and accumulates win shares.
     *
     * @param holeCards current hole card assignments
     * @param playerPositionsWithUnknownHoleCards indices of players with unknown hole cards
     * @param remainingDeck available cards
     * @param knownBoard already known board cards
     * @param boardMissingCards number of board cards needed
     * @param winShares accumulator for win shares
     * @param simulationsRun counter for total simulations
     * @param iterations number of simulation iterations
     */
    private static void simulateMonteCarlo(Card[][] holeCards, List<Integer> playerPositionsWithUnknownHoleCards, List<Card> remainingDeck, List<Card> knownBoard, int boardMissingCards, double[] winShares, long[] simulationsRun, int iterations) {
        // Shuffle a copy so the caller's deck order is left untouched.
        List<Card> shuffledDeck = new ArrayList<>(remainingDeck);
        int knownBoardSize = knownBoard.size();
        List<Card> simulatedBoard = new ArrayList<>(knownBoard);

        for (int simulation = 0; simulation < iterations; simulation++) {
            Collections.shuffle(shuffledDeck, ThreadLocalRandom.current());

            int dealPosition = 0;
            boolean deckHasEnoughCards = true;
            for (int playerPosition : playerPositionsWithUnknownHoleCards) {
                // Skipped iterations never reach scoreHandsAndAwardPot, so they are not counted in
                // simulationsRun. Percentages are over scored runs only.
                if (dealPosition + 2 > shuffledDeck.size()) {
                    deckHasEnoughCards = false;
                    break;
                }
                holeCards[playerPosition] = new Card[]{shuffledDeck.get(dealPosition), shuffledDeck.get(dealPosition + 1)};
                dealPosition += 2;
            }

            if (!deckHasEnoughCards) continue;

            // simulatedBoard is reused across iterations. Cut it back to the known cards before
            // dealing, or the board would keep growing.
            simulatedBoard.subList(knownBoardSize, simulatedBoard.size()).clear();
            for (int missingCard = 0; missingCard < boardMissingCards; missingCard++) {
                if (dealPosition >= shuffledDeck.size()) {
                    deckHasEnoughCards = false;
                    break;
                }
                simulatedBoard.add(shuffledDeck.get(dealPosition++));
            }

            if (!deckHasEnoughCards) continue;

            scoreHandsAndAwardPot(holeCards, simulatedBoard, winShares, simulationsRun);
        }

        // Clear the dealt hands so the random cards from the last iteration are not left in the
        // shared array.
        for (int playerPosition : playerPositionsWithUnknownHoleCards) {
            holeCards[playerPosition] = null;
        }
    }

    /**
     * Evaluates the best hands for each player given the full board,
     * finds the winner(s), and adds fractional pot shares to winners' accumulators.
     *
     * @param holeCards current hole card assignments
     * @param board full board (known + dealt cards)
     * @param winShares accumulator for win shares (incremented in place)
     * @param simulationsRun counter for total simulations (incremented)
     */
    private static void scoreHandsAndAwardPot(Card[][] holeCards, List<Card> board, double[] winShares, long[] simulationsRun) {
        int playerCount = holeCards.length;
        int[] handScores = new int[playerCount];
        int bestScore = -1;

        for (int i = 0; i < playerCount; i++) {
            // Empty slots score -1, which is below any real score once one hand is scored, so they
            // never share the pot.
            if (holeCards[i] == null) {
                handScores[i] = -1;
                continue;
            }
            List<Card> playersCardsAndFullBoard = new ArrayList<>(board);
            playersCardsAndFullBoard.add(holeCards[i][0]);
            playersCardsAndFullBoard.add(holeCards[i][1]);
            handScores[i] = HandEvaluator.evaluate(CardSet.create(playersCardsAndFullBoard));
            // A higher evaluator score is treated as the stronger hand.
            if (handScores[i] > bestScore) {
                bestScore = handScores[i];
            }
        }

        // No hand was scored, so the run is not counted.
        if (bestScore < 0) return;

        int winnerCount = 0;
        for (int i = 0; i < playerCount; i++) {
            if (handScores[i] == bestScore) winnerCount++;
        }

        for (int i = 0; i < playerCount; i++) {
            if (handScores[i] == bestScore) {
                // Ties split one unit, so each run adds exactly 1 across all winners. A three-way
                // tie gives each 1/3, and equities sum to 100.
                winShares[i] += 1.0 / winnerCount;
            }
        }
        simulationsRun[0]++;
    }

    /**
     * Estimates the total number of possible card combinations for the remaining
     * unknown hole cards and board cards. Returns early if the count would exceed
     * the threshold to avoid overflow.
     *
     * @param availableDeckCardCount number of cards available in the deck
     * @param playersWithUnknownHoleCardsCount number of players with unknown hole cards
     * @param remainingBoardCardsNeeded number of board cards to complete
     * @return estimated total combinations (threshold + 1 if overflow risk)
     */
    private static long estimatePossibleCombinationsForEquityCalculation(long availableDeckCardCount, int playersWithUnknownHoleCardsCount, int remainingBoardCardsNeeded) {
        long totalCombinationsEstimate = 1;
        long remainingAvailableCards = availableDeckCardCount;

        for (int player = 0; player < playersWithUnknownHoleCardsCount; player++) {
            // Too few cards to deal returns above the threshold, which routes to Monte Carlo
            // rather than enumeration.
            if (remainingAvailableCards < 2) return combinations_threshold + 1;
            long possibleTwoCardHandsForUnknownPlayer = remainingAvailableCards * (remainingAvailableCards - 1) / 2;
            totalCombinationsEstimate = multiplyCombinationCount(totalCombinationsEstimate, possibleTwoCardHandsForUnknownPlayer);
            remainingAvailableCards -= 2;
        }

        for (int boardCard = 0; boardCard < remainingBoardCardsNeeded; boardCard++) {
            if (remainingAvailableCards <= 0) return combinations_threshold + 1;
            long possibleCards = remainingAvailableCards;
            remainingAvailableCards--;
            totalCombinationsEstimate = multiplyCombinationCount(totalCombinationsEstimate, possibleCards);
        }

        return totalCombinationsEstimate;
    }

    /**
     * Multiplies combination counts with overflow protection.
     *
     * @param currentCombinationCount current total combinations
     * @param newPossibilityCount additional combinations to multiply
     * @return product, or threshold + 1 if it would overflow or exceed threshold
     */
    private static long multiplyCombinationCount(long currentCombinationCount, long newPossibilityCount) {
        // A zero factor makes the product 0 and avoids dividing by zero below.
        if (newPossibilityCount == 0L) return 0L;
        // Compares against threshold / new instead of multiplying, so an overflowing product is
        // never formed. With integer division, current > floor(T / n) holds exactly when current *
        // n > T. For example, 1081 * 1980 exceeds 500,000, so this returns 500,001.
        if (currentCombinationCount > combinations_threshold / newPossibilityCount) return combinations_threshold + 1;
        return currentCombinationCount * newPossibilityCount;
    }
}
