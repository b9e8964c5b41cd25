package com.jalviza.pokergamesparsers.gamesequence;

import com.jalviza.domain.game.GameAction;

import java.util.Optional;

/**
 * Reads one event of the game sequence from a line of a hand.
 */
public interface GameActionParser {
    /**
     * Empty when the line holds no event. Each call sees a single line only.
     */
    Optional<GameAction> parse(String line);
}
