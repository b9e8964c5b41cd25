/*
 * Successful parse result pairing a source file with the tournaments read from it.
 */
package com.zalvitia.parsing.data;

import com.zalvitia.handhistory.locations.HHSourceFile;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.util.List;

public record ParsedTournaments(HHSourceFile file, List<PokerTournament> tournaments) implements ParsingResult {

    @Override
    public HHSourceFile getFile() {
        return file;
    }
}
