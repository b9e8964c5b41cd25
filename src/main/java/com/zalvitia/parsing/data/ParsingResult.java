package com.zalvitia.parsing.data;

import com.zalvitia.handhistory.locations.HHSourceFile;

/**
 * What parsing one file (or one tournament of a file) gave.
 */
public sealed interface ParsingResult permits ParsedHands, ParsedSummaries, ParsedTournaments, ParsingFailed {

    /**
     * Source file of the result, whichever variant it is.
     */
    HHSourceFile getFile();
}
