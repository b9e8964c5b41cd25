package com.jalviza.divat;

import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the all-in equities already computed, so that the same match-up (up to a change of suits) is enumerated once.
 */
public class CachedAllInEquityCalculator {

    private static final CachedAllInEquityCalculator INSTANCE = new CachedAllInEquityCalculator();

    /**
     * A key computed by two threads at once is enumerated twice; both store equal values.
     */
    private final Map<String, double[]> equities = new ConcurrentHashMap<>();

    private CachedAllInEquityCalculator() {
    }

    public static CachedAllInEquityCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * @return each hand's share of the wins, in the order of the hands
     */
    public double[] calculateEquity(List<Hand> hands, List<Card> board) {
        String key = key(hands, board);
        double[] equity = equities.get(key);
        if (equity == null) {
            // The enumerator takes text; no dead cards are passed.
            String[] handTexts = hands.stream().map(Hand::toString).toArray(String[]::new);
            StringBuilder boardText = new StringBuilder();
            board.forEach(boardText::append);
            equity = AllInEquityRust.getInstance().calculateEquity(handTexts, boardText.toString(), "");
            equities.put(key, equity);
        }
        // Copy so a caller cannot change the cached array.
        return equity.clone();
    }

    /**
     * The cards with the suits renamed in the order they first appear (hands in order, each card set strongest first),
     * so that match-ups that differ only by suits share one key.
     */
    private static String key(List<Hand> hands, List<Card> board) {
        // Sorting makes the key independent of the order the cards were given in. Equal ranks fall
        // back to colour order.
        Comparator<Card> strongestFirst = Comparator.comparing(Card::getRank).reversed()
                .thenComparing(Card::getColour);
        Map<Card.Colour, Character> suits = new HashMap<>();
        StringBuilder key = new StringBuilder();
        // Hand order stays in the key because the equity array follows it. '|' ends each hand.
        for (List<Card> cards : hands.stream().map(Hand::getCards).toList()) {
            appendCards(key, cards.stream().sorted(strongestFirst).toList(), suits);
            key.append('|');
        }
        appendCards(key, board.stream().sorted(strongestFirst).toList(), suits);
        return key.toString();
    }

    private static void appendCards(StringBuilder key, List<Card> cards, Map<Card.Colour, Character> suits) {
        for (Card card : cards) {
            // Each new colour gets the next letter. Hands AhKh and QsQd give "AaKa|QbQc|", the
            // same key as AcKc against QhQd.
            char suit = suits.computeIfAbsent(card.getColour(), c -> (char) ('a' + suits.size()));
            key.append(card.getRankSymbol()).append(suit);
        }
    }
}
