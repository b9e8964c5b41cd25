/*
 * An immutable, ordered list of hand events, with a compact text form of the player actions street
 * by street.
 */
package com.jalviza.domain.game;

import java.util.List;

/**
 * Ordered events of (a part of) a hand.
 */
public final class GameSequence {

    private final List<GameAction> actions;

    private GameSequence(List<GameAction> actions) {
        // Copied, so the sequence can't change after it is created.
        this.actions = List.copyOf(actions);
    }

    public static GameSequence create(List<GameAction> actions) {
        return new GameSequence(actions);
    }

    public List<GameAction> getActions() {
        return actions;
    }

    /**
     * @return the action symbols, streets separated by "/", e.g. "R-F-C/X-B-F"
     */
    public String createSimplifiedString() {
        StringBuilder text = new StringBuilder();
        for (GameAction action : actions) {
            // A board event only closes a street with '/', and '-' goes only between two actions
            // of the same street. Example: Call, Check, OpenFlop, Check, Bet, Fold gives
            // "C-X/X-B-F"; a street with no actions leaves two slashes in a row.
            if (action instanceof OpenFlop || action instanceof OpenCard) {
                text.append('/');
            } else {
                if (!text.isEmpty() && text.charAt(text.length() - 1) != '/') {
                    text.append('-');
                }
                text.append(action.getSymbol());
            }
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameSequence sequence && sequence.actions.equals(actions);
    }

    @Override
    public int hashCode() {
        return actions.hashCode();
    }

    @Override
    public String toString() {
        return actions.toString();
    }
}
