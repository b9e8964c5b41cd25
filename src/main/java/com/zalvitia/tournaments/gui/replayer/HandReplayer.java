package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.Player;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Replays a single hand and produces an immutable state for each timeline event.
 */
public class HandReplayer {

    /**
     * Replays the given hand and returns a state for the start of the hand and after each action.
     *
     * @param players       ordered player list
     * @param actions       ordered action list
     * @param bigBlindSize  the big blind amount
     * @param anteSize      the ante amount, or null
     * @return list of hand states, starting with the state after blinds are posted
     */
    public static List<ReplayedHandState> replay(List<Player> players, List<GameAction> actions,
                                   BigDecimal bigBlindSize, BigDecimal anteSize) {
        // Players must be non-empty, because seat indices are taken modulo this count and used to
        // index the arrays.
        int numberOfPlayers = players.size();

        // Small blind is half the big blind
        BigDecimal smallBlindSize = bigBlindSize.divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP);

        int dealer = findDealer(players);
        // If no seat is flagged, the dealer posts the small blind.
        int smallBlind = findSmallBlind(players, dealer, numberOfPlayers);
        int bigBlind = findBigBlind(players);

        // Fallback: if no big blind flag is set, big blind is the seat after the small blind
        if (bigBlind == -1) {
            // E.g. six players with the small blind in seat 5 gives big blind seat 0.
            bigBlind = (smallBlind + 1) % numberOfPlayers;
        }

        // Track per-player state
        BigDecimal[] playerStacks = new BigDecimal[numberOfPlayers];
        BigDecimal[] streetContribution = new BigDecimal[numberOfPlayers];
        boolean[] playerFolded = new boolean[numberOfPlayers];
        boolean[] playerAllIn = new boolean[numberOfPlayers];

        // Initialize with initial stacks and no contributions
        for (int i = 0; i < numberOfPlayers; i++) {
            playerStacks[i] = players.get(i).getInitialStack();
            streetContribution[i] = BigDecimal.ZERO;
        }

        BigDecimal pot = BigDecimal.ZERO;

        // Apply ante if present (ante amount, or the whole smaller stack, deducted from all players)
        if (anteSize != null && anteSize.compareTo(BigDecimal.ZERO) > 0) {
            for (int seatIndex = 0; seatIndex < numberOfPlayers; seatIndex++) {
                // A stack shorter than the ante posts all of it. Antes go into the pot but not
                // into street contribution, so they never count toward a call.
                BigDecimal postedAnte = anteSize.min(playerStacks[seatIndex]);
                playerStacks[seatIndex] = playerStacks[seatIndex].subtract(postedAnte);
                pot = pot.add(postedAnte);
            }
        }

        // Apply small blind
        BigDecimal postedSmallBlind = smallBlindSize.min(playerStacks[smallBlind]);
        playerStacks[smallBlind] = playerStacks[smallBlind].subtract(postedSmallBlind);
        // Blinds count as street contribution, so a later call or raise only adds the difference.
        streetContribution[smallBlind] = postedSmallBlind;
        pot = pot.add(postedSmallBlind);

        // Apply big blind
        BigDecimal postedBigBlind = bigBlindSize.min(playerStacks[bigBlind]);
        playerStacks[bigBlind] = playerStacks[bigBlind].subtract(postedBigBlind);
        streetContribution[bigBlind] = postedBigBlind;
        pot = pot.add(postedBigBlind);

        // A player whose stack went into the ante and blinds is all-in
        for (int seatIndex = 0; seatIndex < numberOfPlayers; seatIndex++) {
            // Seats emptied by forced bets are skipped by nextActiveTurn from here on.
            playerAllIn[seatIndex] = playerStacks[seatIndex].signum() == 0;
        }

        // Track current bet on the street (for calculating player contributions)
        BigDecimal currentBet = bigBlindSize;

        // Compute preflop and postflop action orders
        int[] preflopActionOrder = buildPreflopActionOrder(dealer, smallBlind, bigBlind, numberOfPlayers);
        int[] postflopActionOrder = buildPostflopActionOrder(dealer, smallBlind, bigBlind, numberOfPlayers);
        int[] actionOrder = preflopActionOrder;

        // Position in actionOrder, not a seat index; -1 when nobody can act.
        int turn = nextActiveTurn(0, actionOrder, playerFolded, playerAllIn);
        int firstToAct = turn >= 0 ? actionOrder[turn] : -1;
        List<Card> communityCards = new ArrayList<>();

        List<ReplayedHandState> replayedHandStateActionsList = new ArrayList<>();

        // Initial state: preflop with blinds posted - show first player to act
        replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                firstToAct, -1, null, computeCallAmount(firstToAct, currentBet, streetContribution)));

        for (GameAction action : actions) {
            // If nobody could act, any actions still arriving are attributed from the start of the
            // order instead of indexing with -1.
            if (turn < 0) {
                turn = 0;
            }
            
            int actingPlayer = actionOrder[Math.floorMod(turn, actionOrder.length)];

            // Handle flop cards
            if (action instanceof OpenFlop openFlop) {
                communityCards.addAll(openFlop.getFlop().getCards());
                // Only the flop switches to postflop order; turn and river cards keep it.
                actionOrder = postflopActionOrder;
                // Contributions and the current bet start over each street, while the pot carries
                // forward.
                streetContribution = new BigDecimal[numberOfPlayers];
                for (int seatIndex = 0; seatIndex < numberOfPlayers; seatIndex++) {
                    streetContribution[seatIndex] = BigDecimal.ZERO;
                }
                currentBet = BigDecimal.ZERO;
                turn = nextActiveTurn(0, actionOrder, playerFolded, playerAllIn);
                int nextToAct = -1;
                if (turn >= 0) {
                    nextToAct = actionOrder[turn];
                }
                replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                        nextToAct, -1, action, computeCallAmount(nextToAct, currentBet, streetContribution)));
                continue;
            }

            // Handle turn/river cards
            if (action instanceof OpenCard openCard) {
                communityCards.add(openCard.getCard());
                streetContribution = new BigDecimal[numberOfPlayers];
                for (int seatIndex = 0; seatIndex < numberOfPlayers; seatIndex++) {
                    streetContribution[seatIndex] = BigDecimal.ZERO;
                }
                currentBet = BigDecimal.ZERO;
                // Action restarts at the first active seat in order, not after the last actor.
                turn = nextActiveTurn(0, actionOrder, playerFolded, playerAllIn);
                int nextToAct = -1;
                if (turn >= 0) {
                    nextToAct = actionOrder[turn];
                }
                replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                        nextToAct, -1, action, computeCallAmount(nextToAct, currentBet, streetContribution)));
                continue;
            }

            // Handle money actions
            if (action instanceof GameMoneyAction moneyAction) {
                // The amount is the player's total for the street, not an increment. Only the part
                // above what they already put in is taken, e.g. big blind 50 raising to 150 moves
                // 100.
                BigDecimal amount = moneyAction.getAmount();

                // If amount is 0, treat as all-in (whole remaining stack plus street contribution)
                if (amount.compareTo(BigDecimal.ZERO) == 0) {
                    amount = playerStacks[actingPlayer].add(streetContribution[actingPlayer]);
                }

                BigDecimal amountAboveContribution = amount.subtract(streetContribution[actingPlayer]);
                if (amountAboveContribution.compareTo(BigDecimal.ZERO) > 0) {
                    // Capped at the remaining stack; the max keeps the stack from going negative.
                    BigDecimal actualAmount = amountAboveContribution.min(playerStacks[actingPlayer]);
                    playerStacks[actingPlayer] = playerStacks[actingPlayer].subtract(actualAmount).max(BigDecimal.ZERO);
                    pot = pot.add(actualAmount);
                    streetContribution[actingPlayer] = streetContribution[actingPlayer].add(actualAmount);
                }

                // Tracks the highest total on the street, so a short all-in below it leaves it
                // unchanged.
                if (amount.compareTo(currentBet) > 0) {
                    currentBet = amount;
                }

                playerAllIn[actingPlayer] = playerStacks[actingPlayer].signum() == 0;
                int lastActed = actingPlayer;
                // turn + 1 moves past the current actor and wraps around the order.
                turn = nextActiveTurn(turn + 1, actionOrder, playerFolded, playerAllIn);
                int nextToAct = -1;
                if (turn >= 0) {
                    nextToAct = actionOrder[turn];
                }
                replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                        nextToAct, lastActed, action, computeCallAmount(nextToAct, currentBet, streetContribution)));
                continue;
            }

            // Handle fold
            if ("F".equals(action.getSymbol())) {
                playerFolded[actingPlayer] = true;
                int lastActed = actingPlayer;
                turn = nextActiveTurn(turn + 1, actionOrder, playerFolded, playerAllIn);
                int nextToAct = -1;
                if (turn >= 0) {
                    nextToAct = actionOrder[turn];
                }
                replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                        nextToAct, lastActed, action, computeCallAmount(nextToAct, currentBet, streetContribution)));
                continue;
            }

            // Handle call (C symbol from parser)
            if ("C".equals(action.getSymbol())) {
                // Pays the gap to the current bet, capped at the stack, e.g. bet 150 with 50 in
                // moves 100, or only 80 from an 80 stack, which leaves the player all-in.
                BigDecimal callAmount = currentBet.subtract(streetContribution[actingPlayer]);
                if (callAmount.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal actualAmount = callAmount.min(playerStacks[actingPlayer]);
                    playerStacks[actingPlayer] = playerStacks[actingPlayer].subtract(actualAmount);
                    pot = pot.add(actualAmount);
                    streetContribution[actingPlayer] = streetContribution[actingPlayer].add(actualAmount);
                }
                playerAllIn[actingPlayer] = playerStacks[actingPlayer].signum() == 0;
            }

            // Any other non-money action still advances turn.
            int lastActed = actingPlayer;
            turn = nextActiveTurn(turn + 1, actionOrder, playerFolded, playerAllIn);
            int nextToAct = -1;
            if (turn >= 0) {
                nextToAct = actionOrder[turn];
            }
            replayedHandStateActionsList.add(currentHandState(communityCards, pot, playerStacks, streetContribution, playerFolded,
                    nextToAct, lastActed, action, computeCallAmount(nextToAct, currentBet, streetContribution)));
        }

        return replayedHandStateActionsList;
    }

    /**
     * Computes the amount the next player must call to stay in the hand.
     */
    private static BigDecimal computeCallAmount(int nextToAct, BigDecimal currentBet, BigDecimal[] streetContribution) {
        // -1 means nobody is left to act.
        if (nextToAct < 0) {
            return BigDecimal.ZERO;
        }
        return currentBet.subtract(streetContribution[nextToAct]).max(BigDecimal.ZERO);
    }

    /**
     * Finds the next active turn index starting from a given action order index.
     */
    private static int nextActiveTurn(int fromTurn, int[] actionOrder, boolean[] playerFolded, boolean[] playerAllIn) {
        // Checks each position once, starting at fromTurn and wrapping. Returns a position in
        // actionOrder, or -1 if every seat is folded or all-in.
        int numberOfSeats = actionOrder.length;
        for (int seatsAhead = 0; seatsAhead < numberOfSeats; seatsAhead++) {
            int orderPosition = Math.floorMod(fromTurn + seatsAhead, numberOfSeats);
            if (!playerFolded[actionOrder[orderPosition]] && !playerAllIn[actionOrder[orderPosition]]) {
                return orderPosition;
            }
        }
        return -1;
    }

    /**
     * Creates a replay state snapshot from current mutable hand data.
     */
    private static ReplayedHandState currentHandState(List<Card> communityCards, BigDecimal pot, BigDecimal[] playerStacks,
            BigDecimal[] streetContribution, boolean[] playerFolded, int nextToAct, int lastActed, GameAction lastAction,
            BigDecimal callAmount) {
        // The board is copied so later streets don't alter earlier snapshots; the constructor
        // clones the arrays.
        return new ReplayedHandState(List.copyOf(communityCards), pot, playerStacks, streetContribution, playerFolded,
                nextToAct, lastActed, lastAction, callAmount);
    }

    /**
     * Finds the dealer seat index from the player list.
     *
     * @param players all players
     * @return dealer index
     */
    private static int findDealer(List<Player> players) {
        for (int seatIndex = 0; seatIndex < players.size(); seatIndex++) {
            if (players.get(seatIndex).isDealer()) {
                return seatIndex;
            }
        }
        // Fallback: assume seat 0 is dealer
        return 0;
    }

    /**
     * Finds the small blind seat index from player flags, falling back to dealer.
     *
     * @param players          all players
     * @param dealer           dealer index
     * @param numberOfPlayers  number of players
     * @return small blind index
     */
    private static int findSmallBlind(List<Player> players, int dealer, int numberOfPlayers) {
        for (int seatIndex = 0; seatIndex < numberOfPlayers; seatIndex++) {
            if (players.get(seatIndex).isSmallBlind()) {
                return seatIndex;
            }
        }
        return dealer;
    }

    /**
     * Finds the big blind seat index from player flags.
     *
     * @param players all players
     * @return big blind index, or -1 if not found
     */
    private static int findBigBlind(List<Player> players) {
        for (int seatIndex = 0; seatIndex < players.size(); seatIndex++) {
            if (players.get(seatIndex).isBigBlind()) {
                return seatIndex;
            }
        }
        return -1;
    }

    /**
     * Builds preflop action order indices.
     *
     * @param dealer           dealer index
     * @param smallBlind       small blind index
     * @param bigBlind         big blind index
     * @param numberOfPlayers  number of players
     * @return preflop action order array
     */
    private static int[] buildPreflopActionOrder(int dealer, int smallBlind, int bigBlind, int numberOfPlayers) {
        // Heads-up: the dealer acts first preflop and the big blind last, and postflop this is
        // reversed. The small blind seat is not used.
        if (numberOfPlayers == 2) {
            return new int[]{dealer, bigBlind};
        }

        // Three-handed: the dealer is the first seat after the big blind.
        if (numberOfPlayers == 3) {
            return new int[]{dealer, smallBlind, bigBlind};
        }

        int[] actionOrder = new int[numberOfPlayers];
        for (int seatOffset = 0; seatOffset < numberOfPlayers; seatOffset++) {
            // Starts left of the big blind and wraps, e.g. six players with big blind 2 gives
            // 3,4,5,0,1,2.
            actionOrder[seatOffset] = (bigBlind + 1 + seatOffset) % numberOfPlayers;
        }
        return actionOrder;
    }

    /**
     * Builds postflop action order indices.
     *
     * @param dealer           dealer index
     * @param smallBlind       small blind index
     * @param bigBlind         big blind index
     * @param numberOfPlayers  number of players
     * @return postflop action order array
     */
    private static int[] buildPostflopActionOrder(int dealer, int smallBlind, int bigBlind, int numberOfPlayers) {
        if (numberOfPlayers == 2) {
            return new int[]{bigBlind, dealer};
        }

        if (numberOfPlayers == 3) {
            return new int[]{smallBlind, bigBlind, dealer};
        }

        int[] actionOrder = new int[numberOfPlayers];
        for (int position = 0; position < numberOfPlayers; position++) {
            // Starts left of the dealer, e.g. six players with dealer 5 gives 0,1,2,3,4,5.
            actionOrder[position] = (dealer + 1 + position) % numberOfPlayers;
        }
        return actionOrder;
    }
}
