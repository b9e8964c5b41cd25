/*
 * Action carrying the summaries the results saga computed; the list is empty when aggregation
 * failed.
 */
package com.zalvitia.summary.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.summary.data.GamesSummary;

import java.util.List;

public record ResultsCalculated(List<GamesSummary> summaries) implements Action {}
