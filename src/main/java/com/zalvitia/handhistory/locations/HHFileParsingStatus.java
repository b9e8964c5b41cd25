package com.zalvitia.handhistory.locations;

public enum HHFileParsingStatus {
    PARSED,
    // the tournament of the file is not complete yet: the file is parsed again later
    UNFINISHED,
    FAILED
}
