/*
 * Failed parse result that carries the file and an error message, and can tell whether the failure
 * will repeat on a retry.
 */
package com.zalvitia.parsing.data;

import com.zalvitia.handhistory.locations.HHSourceFile;

import java.util.List;

public record ParsingFailed(HHSourceFile file, String message) implements ParsingResult {

    // Reasons that stay the same when the file is parsed again
    private static final List<String> PERMANENT_FAILURES = List.of(
            "Game can not be created - there is a game with ante",
            "Game has more than three players",
            "Game cannot be created - satelite game",
            "File does not exist",
            "No poker hands found",
            "Empty summary file",
            "Invalid ACR summary file",
            "Unsupported summary file type",
            "No summaries found in file");

    @Override
    public HHSourceFile getFile() {
        return file;
    }

    public boolean isValidFail() {
        // Matching is by substring, so "Error: No poker hands found in x" counts as permanent. A
        // null message never counts, and matching is case-sensitive.
        return message != null && PERMANENT_FAILURES.stream().anyMatch(message::contains);
    }
}
