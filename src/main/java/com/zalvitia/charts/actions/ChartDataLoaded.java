/*
 * Carries the loaded series and info box rows from ChartSaga's background job.
 */
package com.zalvitia.charts.actions;

import com.zalvitia.charts.data.ChartSeries;
import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.flow.Action;

import java.util.List;

public record ChartDataLoaded(List<ChartSeries> series, List<InfoBoxEntry> infoBoxEntries) implements Action {}
