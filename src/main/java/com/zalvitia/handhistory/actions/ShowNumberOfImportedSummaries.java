package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.parsing.data.FilesParsingResult;

public record ShowNumberOfImportedSummaries(FilesParsingResult result, boolean fromTrackedFolders) implements Action {

    public long getNumberOfImportedSummaries() {
        return result.getParsedSummaries();
    }
}
