/*
 * Immutable, serializable state of the results tab: the calculation status and the computed game
 * summaries.
 */
package com.zalvitia.summary;

import com.zalvitia.summary.data.GamesSummary;
import com.zalvitia.summary.data.ResultsCalculationStatus;

import java.io.Serializable;
import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class ResultsState implements Serializable {

    public ImmutableResultsState copy() {
        return ImmutableResultsState.copyOf(this);
    }

    /**
     * The empty state has status NOTHING and no summaries, because the status defaults to NOTHING
     * when the builder is given none.
     */
    public static ResultsState empty() {
        return ImmutableResultsState.builder().build();
    }

    @Value.Default
    public ResultsCalculationStatus getCalculationStatus() {
        return ResultsCalculationStatus.NOTHING;
    }

    public abstract List<GamesSummary> getSummariesList();
}
