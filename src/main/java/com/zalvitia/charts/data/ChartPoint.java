package com.zalvitia.charts.data;

import java.io.Serializable;

/**
 * One point of a chart series: the number of tournaments played so far, the cumulative value and the last tournament id.
 */
public record ChartPoint(int tournaments, double value, String tournamentId) implements Serializable {}
