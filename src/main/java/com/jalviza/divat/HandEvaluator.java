package com.jalviza.divat;

import com.jalviza.domain.Card;
import com.jalviza.domain.CardSet;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.fsm.GameFsm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks poker hands of up to seven cards: the higher the score, the stronger the best five-card hand; equal scores tie.
 */
public class HandEvaluator {

    /**
     * The category sits at bit 20 and up, so any higher category beats any lower one whatever the
     * lower bits hold.
     */
    private static final int HIGH_CARD = 0;
    private static final int PAIR = 1;
    private static final int TWO_PAIR = 2;
    private static final int TRIPS = 3;
    private static final int STRAIGHT = 4;
    private static final int FLUSH = 5;
    private static final int FULL_HOUSE = 6;
    private static final int QUADS = 7;
    private static final int STRAIGHT_FLUSH = 8;

    /**
     * Rank bits 0 to 3 and 12: deuce to five plus the ace.
     */
    private static final int WHEEL = 0x100F;

    public static int evaluate(CardSet cardSet) {
        return evaluate(mask(cardSet.getCards()));
    }

    /**
     * Strength of each active player's hand with the board of the last round reached; 0 when the hand is unknown.
     */
    public static Map<PlayerId, Integer> currentPlayerHandsEvaluation(GameFsm gameFsm) {
        // An unknown hand scores 0, below every hand with cards.
        long board = mask(gameFsm.getBoard());
        Map<PlayerId, Integer> evaluation = new LinkedHashMap<>();
        gameFsm.getCurrentRound().getInitialPlayers().stream()
                .filter(p -> gameFsm.getCurrentRound().isActive(p.getPlayerId()))
                .forEach(p -> evaluation.put(p.getPlayerId(),
                        p.getHand().map(h -> evaluate(board | mask(h.getCards()))).orElse(0)));
        return evaluation;
    }

    /**
     * @return the cards as bits: suit s, rank r at bit 16 * s + r
     */
    static long mask(List<Card> cards) {
        long mask = 0;
        for (Card card : cards) {
            mask |= bit(card);
        }
        return mask;
    }

    static long bit(Card card) {
        return 1L << (16 * card.getColour().ordinal() + card.getRank());
    }

    static int evaluate(long cards) {
        // Each suit is 13 rank bits. The 16-bit stride keeps suits apart.
        int clubs = (int) (cards & 0x1FFF);
        int diamonds = (int) (cards >>> 16 & 0x1FFF);
        int hearts = (int) (cards >>> 32 & 0x1FFF);
        int spades = (int) (cards >>> 48 & 0x1FFF);

        // Seven cards hold five of one suit in at most one suit.
        int flush = Integer.bitCount(clubs) >= 5 ? clubs
                : Integer.bitCount(diamonds) >= 5 ? diamonds
                : Integer.bitCount(hearts) >= 5 ? hearts
                : Integer.bitCount(spades) >= 5 ? spades : 0;
        if (flush != 0) {
            int straightFlush = straightTop(flush);
            if (straightFlush >= 0) {
                // Only the top rank matters, stored as rank + 1 like every other rank field; the
                // wheel stores 4.
                return STRAIGHT_FLUSH << 20 | (straightFlush + 1) << 16;
            }
        }

        int ranks = clubs | diamonds | hearts | spades;
        int quads = clubs & diamonds & hearts & spades;
        // A bit is set where at least three suits hold the rank.
        int trips = ((clubs & diamonds) | (hearts & spades)) & ((clubs & hearts) | (diamonds & spades));
        // A bit is set where at least two suits hold the rank, trips and quads included.
        int pairs = (clubs & diamonds) | (clubs & hearts) | (clubs & spades)
                | (diamonds & hearts) | (diamonds & spades) | (hearts & spades);

        if (quads != 0) {
            int quad = Integer.highestOneBit(quads);
            // One kicker from the other ranks at bits 12 to 15.
            return QUADS << 20 | nibble(quad) << 16 | kickers(ranks & ~quad, 1) << 12;
        }
        // highestOneBit(0) is 0; trip is only read when trips is non-zero.
        int trip = Integer.highestOneBit(trips);
        // The pair may be a second trips, which is why pairs includes trip ranks.
        if (trips != 0 && (pairs & ~trip) != 0) {
            return FULL_HOUSE << 20 | nibble(trip) << 16 | nibble(Integer.highestOneBit(pairs & ~trip)) << 12;
        }
        // Checks run from the strongest category down, so the first match is the hand's category.
        if (flush != 0) {
            // With six or seven suited cards only the top five count.
            return FLUSH << 20 | kickers(flush, 5);
        }
        int straight = straightTop(ranks);
        if (straight >= 0) {
            return STRAIGHT << 20 | (straight + 1) << 16;
        }
        if (trips != 0) {
            return TRIPS << 20 | nibble(trip) << 16 | kickers(ranks & ~trip, 2) << 8;
        }
        // Trips are handled above, so pairs here are real pairs. A third pair's rank can still be
        // the kicker.
        int highPair = Integer.highestOneBit(pairs);
        int lowPair = Integer.highestOneBit(pairs & ~highPair);
        if (lowPair != 0) {
            return TWO_PAIR << 20 | nibble(highPair) << 16 | nibble(lowPair) << 12
                    | kickers(ranks & ~(highPair | lowPair), 1) << 8;
        }
        if (highPair != 0) {
            // Pair rank at bits 16 to 19, three kickers at bits 4 to 15.
            return PAIR << 20 | nibble(highPair) << 16 | kickers(ranks & ~highPair, 3) << 4;
        }
        return HIGH_CARD << 20 | kickers(ranks, 5);
    }

    /**
     * @return the top rank of the best straight in the rank bits, -1 if none (the wheel counts as five high)
     */
    private static int straightTop(int ranks) {
        // Bit i is set when ranks i-4 through i are all present.
        int straights = ranks & ranks << 1 & ranks << 2 & ranks << 3 & ranks << 4;
        if (straights != 0) {
            return 31 - Integer.numberOfLeadingZeros(straights);
        }
        // 3 is the rank of the five.
        return (ranks & WHEEL) == WHEEL ? 3 : -1;
    }

    /**
     * @return rank + 1 of a single rank bit
     */
    private static int nibble(int rankBit) {
        return Integer.numberOfTrailingZeros(rankBit) + 1;
    }

    /**
     * @return exactly count nibbles (rank + 1, strongest first, 0 where the cards run out) of the highest ranks
     */
    private static int kickers(int ranks, int count) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            int top = Integer.highestOneBit(ranks);
            // A missing kicker writes 0, so later fields keep their position.
            result = result << 4 | (top == 0 ? 0 : nibble(top));
            ranks &= ~top;
        }
        return result;
    }
}
