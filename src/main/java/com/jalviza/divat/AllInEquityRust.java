// No native (Rust) library exists here: this class keeps the contract of the native equity calculator and computes in Java.
package com.jalviza.divat;

import com.jalviza.domain.Card;
import com.jalviza.domain.CardSet;

import java.util.List;

/**
 * All-in equity of known hands by exact enumeration of every way the board can be completed.
 */
public class AllInEquityRust {

    private static final AllInEquityRust INSTANCE = new AllInEquityRust();

    private AllInEquityRust() {
    }

    public static AllInEquityRust getInstance() {
        return INSTANCE;
    }

    /**
     * @param hands hole cards of each player, e.g. "AhKd"
     * @param board known board cards, e.g. "2c7hJs" or ""
     * @param dead  cards out of the deck, e.g. "" (may be null)
     * @return each hand's share of the wins (ties split), 0..1, in the order of the hands
     */
    public double[] calculateEquity(String[] hands, String board, String dead) {
        // Each hand becomes a bit mask; used gathers every card that cannot be dealt.
        long[] handMasks = new long[hands.length];
        long used = 0;
        for (int i = 0; i < hands.length; i++) {
            handMasks[i] = HandEvaluator.mask(CardSet.parse(hands[i]).getCards());
            used |= handMasks[i];
        }
        List<Card> boardCards = CardSet.parse(board).getCards();
        long boardMask = HandEvaluator.mask(boardCards);
        used |= boardMask;
        if (dead != null) {
            used |= HandEvaluator.mask(CardSet.parse(dead).getCards());
        }

        // Effectively final copy for the lambda below.
        final long usedCards = used;
        // The deck is the 52 cards minus hands, board and dead cards, in ALL_CARDS order.
        long[] deck = Card.ALL_CARDS.stream()
                .mapToLong(HandEvaluator::bit)
                .filter(bit -> (usedCards & bit) == 0)
                .toArray();

        Enumeration enumeration = new Enumeration(handMasks, deck);
        // Deals the missing board cards, never fewer than zero. With a flop and two hands, 45
        // cards remain and C(45,2) = 990 boards are scored. With five board cards the known board
        // is scored once.
        enumeration.run(0, Math.max(0, 5 - boardCards.size()), boardMask);

        double[] equity = new double[hands.length];
        for (int i = 0; i < hands.length; i++) {
            // With no board dealt (deck too short), equity is 0 instead of NaN from 0/0.
            equity[i] = enumeration.boards == 0 ? 0 : enumeration.wins[i] / enumeration.boards;
        }
        return equity;
    }

    /**
     * Sums, over every completed board, each hand's share of the pot and counts the boards.
     */
    private static final class Enumeration {
        private final long[] hands;
        private final long[] deck;
        private final int[] scores;
        private final double[] wins;
        private long boards;

        Enumeration(long[] hands, long[] deck) {
            this.hands = hands;
            this.deck = deck;
            this.scores = new int[hands.length];
            this.wins = new double[hands.length];
        }

        void run(int from, int missing, long board) {
            if (missing == 0) {
                score(board);
                return;
            }
            // The bound leaves enough cards to fill the remaining slots. Rising indexes visit each
            // combination once, so no board counts twice.
            for (int i = from; i <= deck.length - missing; i++) {
                run(i + 1, missing - 1, board | deck[i]);
            }
        }

        private void score(long board) {
            // Scores are never negative, so the first hand always takes the lead.
            int best = -1;
            int winners = 0;
            for (int i = 0; i < hands.length; i++) {
                scores[i] = HandEvaluator.evaluate(board | hands[i]);
                if (scores[i] > best) {
                    best = scores[i];
                    winners = 1;
                } else if (scores[i] == best) {
                    winners++;
                }
            }
            for (int i = 0; i < hands.length; i++) {
                if (scores[i] == best) {
                    // A tie splits the board among its winners, so each board adds exactly 1
                    // across all hands.
                    wins[i] += 1.0 / winners;
                }
            }
            boards++;
        }
    }
}
