/*
 * Action with no data, published by the results saga before each calculation.
 */
package com.zalvitia.summary.actions;

import com.zalvitia.flow.Action;

public record ResultsCalculationStarted() implements Action {}
