package com.zalvitia.handhistory.locations;

public enum HHFileParsingImportType {
    DRAG_AND_DROP_IMPORT,
    FOLDER_IMPORT,
    GG_POKER_IMPORT
}
