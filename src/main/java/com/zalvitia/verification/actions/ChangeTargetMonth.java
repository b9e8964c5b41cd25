/*
 * Action carrying one Instant as the target month, stored as given with no rounding to the start
 * of a month.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

import java.time.Instant;

public class ChangeTargetMonth implements Action {

    private final Instant targetMonth;

    public ChangeTargetMonth(Instant targetMonth) {
        this.targetMonth = targetMonth;
    }

    public Instant getTargetMonth() {
        return targetMonth;
    }
}
