/*
 * Immutable progress snapshot for a recalculation. Its status, total and processed count default
 * to IDLING, 0 and 0.
 */
package com.zalvitia.settings;

import com.zalvitia.handhistory.data.ImportStatus;

import java.io.Serializable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class RecalculationState implements Serializable {

    public ImmutableRecalculationState copy() {
        return ImmutableRecalculationState.copyOf(this);
    }

    public static RecalculationState initial() {
        return ImmutableRecalculationState.builder().build();
    }

    @Value.Default
    public ImportStatus getImportStatus() {
        return ImportStatus.IDLING;
    }

    @Value.Default
    public int getTotal() {
        return 0;
    }

    @Value.Default
    public int getProcessed() {
        return 0;
    }

    public double progress() {
        // A zero total yields 0 instead of dividing by zero; otherwise, for example, 30 processed
        // of 120 gives 0.25.
        return getTotal() == 0 ? 0 : (double) getProcessed() / getTotal();
    }
}
