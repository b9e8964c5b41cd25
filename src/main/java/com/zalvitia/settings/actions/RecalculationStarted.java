/*
 * Action for the start of a recalculation, carrying the total to be processed.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record RecalculationStarted(int total) implements Action {}
