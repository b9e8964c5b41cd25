package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.parsing.data.FilesParsingResult;

public record ShowNumberOfImportedHands(FilesParsingResult result, boolean fromTrackedFolders) implements Action {

    public long getNumberOfImportedHands() {
        return result.getParsedHands();
    }

    public long getNumberOfImportedTournaments() {
        return result.getParsedTournamentIds().size();
    }
}
