package com.zalvitia.charts.data;

import java.io.Serializable;

/**
 * One point of a chart series: the number of tournaments played so far and the cumulative value.
 */
public record ChartPoint(int tournaments, double value) implements Serializable {}
