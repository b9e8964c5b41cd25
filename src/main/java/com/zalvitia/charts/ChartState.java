/*
 * An immutable snapshot of the chart tab, built through the generated ImmutableChartState. empty()
 * gives the defaults: CHIPS, not loading, and empty series and info box lists.
 */
package com.zalvitia.charts;

import com.zalvitia.charts.data.ChartSeries;
import com.zalvitia.charts.data.ChartType;
import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;

import java.io.Serializable;
import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class ChartState implements Serializable {

    /**
     * Returns the generated type, so callers can use its with-methods to change single fields.
     */
    public ImmutableChartState copy() {
        return ImmutableChartState.copyOf(this);
    }

    public static ChartState empty() {
        return ImmutableChartState.builder().build();
    }

    @Value.Default
    public ChartType getCurrentChartType() {
        return ChartType.CHIPS;
    }

    @Value.Default
    public boolean getIsLoading() {
        return false;
    }

    public abstract List<ChartSeries> getSeries();

    public abstract List<InfoBoxEntry> getInfoBoxEntries();
}
