/*
 * Adapts a java.util.Scanner to LineScanner by passing each call straight to it, so closing this
 * object also closes the scanner and the source it reads.
 */
package com.jalviza.pokergamesparsers.scanner;

import java.util.Scanner;

/**
 * Lines of a text file or stream.
 */
public class ScannerLineScanner implements LineScanner {

    private final Scanner scanner;

    public ScannerLineScanner(Scanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean hasNextLine() {
        return scanner.hasNextLine();
    }

    @Override
    public String nextLine() {
        return scanner.nextLine();
    }

    @Override
    public void close() {
        scanner.close();
    }
}
