/*
 * Published by the Chips button, and a reload trigger in ChartSaga.
 */
package com.zalvitia.charts.actions;

import com.zalvitia.flow.Action;

public record ViewFullTourneyChartInChipsAction() implements Action {}
