/*
 * One named line of the chart, with its points in plotting order.
 */
package com.zalvitia.charts.data;

import java.io.Serializable;
import java.util.List;

public record ChartSeries(String name, List<ChartPoint> points) implements Serializable {}
