/*
 * Successful parse result pairing a source file with the hands parsed from it.
 */
package com.zalvitia.parsing.data;

import com.zalvitia.handhistory.locations.HHSourceFile;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;

import java.util.List;

public record ParsedHands(HHSourceFile file, List<PokerTrackerGame> hands) implements ParsingResult {

    @Override
    public HHSourceFile getFile() {
        return file;
    }
}
