/*
 * The steps of a GGPoker import that the import saga reports through ChangeProgressStatus, from
 * NONE through IMPORT_FINISHED.
 */
package com.zalvitia.gamesimport;

public enum GGPokerImportProgressStatus {
    NONE,
    DOWNLOADING_HANDS,
    DOWNLOADING_SUMMARIES,
    IMPORTING,
    UPDATING_STARRED,
    IMPORT_FINISHED
}
