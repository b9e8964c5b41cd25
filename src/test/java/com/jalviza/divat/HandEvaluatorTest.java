/*
 * Checks that HandEvaluator scores seven-card sets so that a higher score means a stronger hand.
 * The tests cover the order of the hand categories, kickers that decide between equal categories,
 * and cards outside the best five that must not count.
 */
package com.jalviza.divat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalviza.domain.CardSet;

import org.junit.jupiter.api.Test;

class HandEvaluatorTest {

    /**
     * Parses a space-separated card list and scores it; only relative order is asserted, never
     * absolute values.
     */
    private static int score(String cards) {
        return HandEvaluator.evaluate(CardSet.parse(cards));
    }

    @Test
    void ranksCategories() {
        int straightFlush = score("5h 6h 7h 8h 9h Kc Kd");
        int quads = score("Ks Kh Kc Kd 2c 3d 9s");
        int fullHouse = score("Qs Qh Qc 2d 2c 3d 3s");
        int flush = score("Ah 9h 6h 3h 2h Kc Kd");
        int straight = score("9c Td Jh Qs Ks 2c 2d");
        // The ace-low straight must rank below the nine-high straight but above trips.
        int wheel = score("Ac 2d 3h 4s 5s Kc Jd");
        int trips = score("7c 7d 7h As Ks 2c 4d");
        int twoPair = score("Ac Ad 8h 8s 4c 4d 2s");
        int pair = score("Ac Ad 8h 7s 4c 3d 2s");
        int highCard = score("Ac Qd 8h 7s 4c 3d 2s");

        assertTrue(straightFlush > quads && quads > fullHouse && fullHouse > flush && flush > straight);
        assertTrue(straight > wheel && wheel > trips && trips > twoPair && twoPair > pair && pair > highCard);
    }

    @Test
    void kickerDecidesAndUnusedCardsDoNot() {
        // Both hands hold a pair of aces, so the king kicker must beat the queen.
        assertTrue(score("Ah Kd 2c 7h Js 5d As") > score("Ac Qd 2c 7h Js 5d As"));
        // Best five here are pair of aces with K, J, 9, so swapping the unused 2c for 3c must not
        // change the score.
        assertEquals(score("Ah Kd 2c 7h Js As 9c"), score("Ah Kd 3c 7h Js As 9c"));
        // Both hands hold aces and eights with a king as the fifth card, so the fourth pair of
        // fours and the low cards are ignored.
        assertEquals(score("Ac Ad 8h 8s 4c 4d Ks"), score("Ac Ad 8h 8s Kc 2d 3s"));
    }
}
