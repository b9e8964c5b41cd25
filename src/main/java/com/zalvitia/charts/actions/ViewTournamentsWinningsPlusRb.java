/*
 * Published by the Winnings + RB button, and a ChartSaga reload trigger.
 */
package com.zalvitia.charts.actions;

import com.zalvitia.flow.Action;

public record ViewTournamentsWinningsPlusRb() implements Action {}
