/*
 * Holds one player's result in an ACR tournament summary, and Immutables generates its
 * implementation, ImmutableAcrSummaryEntry.
 */
package com.jalviza.pokergamesparsers.data.tournament;

import java.math.BigDecimal;

import org.immutables.value.Value;

@Value.Immutable
public abstract class AcrSummaryEntry {

    public abstract String getPlayerName();
    public abstract int getFinishPosition();
    public abstract BigDecimal getPrize();
    public abstract BigDecimal getTicketValue();

    /**
     * Returns this object when it is already immutable; otherwise it rebuilds it, and all three
     * object fields must be non-null.
     */
    public ImmutableAcrSummaryEntry copy() {
        return ImmutableAcrSummaryEntry.copyOf(this);
    }

}
