/*
 * Successful parse result pairing a source file with the tournament summaries read from it.
 */
package com.zalvitia.parsing.data;

import com.zalvitia.handhistory.locations.HHSourceFile;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;

import java.util.List;

public record ParsedSummaries(HHSourceFile file, List<PokerSummary> summaries) implements ParsingResult {

    @Override
    public HHSourceFile getFile() {
        return file;
    }
}
