/*
 * The kinds of chart; ChartSaga's switch gives each kind its own set of series.
 */
package com.zalvitia.charts.data;

public enum ChartType {
    CHIPS,
    WINNINGS,
    WINNINGS_PLUS_RB,
    POOL_EV_PLUS_RB
}
