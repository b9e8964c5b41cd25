/*
 * Results calculation stages; ResultsState starts at NOTHING.
 */
package com.zalvitia.summary.data;

public enum ResultsCalculationStatus {
    NOTHING,
    CALCULATING,
    CALCULATED
}
