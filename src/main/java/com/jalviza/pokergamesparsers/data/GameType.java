/*
 * Maps a table's player count to a game kind and back: each constant stores a seat count, and
 * fromPlayers picks the constant for a given count.
 */
package com.jalviza.pokergamesparsers.data;

public enum GameType {
    HEADS_UP(2),
    SPIN_N_GO(3),
    MULTI_TABLE_TOURNAMENT(9),
    CUSTOM(3);

    private final int noOfPlayers;

    GameType(int noOfPlayers) {
        this.noOfPlayers = noOfPlayers;
    }

    public int noOfPlayers() {
        return noOfPlayers;
    }

    public static GameType fromPlayers(int players) {
        if (players == 2) {
            return HEADS_UP;
        }
        if (players == 3) {
            return SPIN_N_GO;
        }
        // Counts above 3 give MULTI_TABLE_TOURNAMENT, and 0, 1 or negative counts give CUSTOM, so
        // fromPlayers(CUSTOM.noOfPlayers()) returns SPIN_N_GO, not CUSTOM.
        return players > 3 ? MULTI_TABLE_TOURNAMENT : CUSTOM;
    }
}
