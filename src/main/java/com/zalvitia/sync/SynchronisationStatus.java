/*
 * Status values for synchronisation, including a failed state.
 */
package com.zalvitia.sync;

public enum SynchronisationStatus {
    NOT_SYNCHED,
    SYNCHRONISATION,
    UP_TO_DATE,
    FAILED
}
