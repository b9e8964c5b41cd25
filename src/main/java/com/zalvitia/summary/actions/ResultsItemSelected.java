/*
 * Action carrying the game summary the user selected in the results tree.
 */
package com.zalvitia.summary.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.summary.data.GamesSummary;

public record ResultsItemSelected(GamesSummary summary) implements Action {}
