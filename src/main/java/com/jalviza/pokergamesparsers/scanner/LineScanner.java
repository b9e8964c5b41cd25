package com.jalviza.pokergamesparsers.scanner;

/**
 * Source of the lines of a hand history.
 */
public interface LineScanner extends AutoCloseable {

    boolean hasNextLine();

    String nextLine();

    /**
     * Declared to throw Exception so implementations may fail while releasing their source.
     */
    @Override
    void close() throws Exception;
}
