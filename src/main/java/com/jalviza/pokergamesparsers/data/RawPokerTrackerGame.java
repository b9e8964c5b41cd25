package com.jalviza.pokergamesparsers.data;

/**
 * Raw text of one hand with its origin.
 */
public record RawPokerTrackerGame(String gameText, String source, String tag, String id) {
}
