/*
 * Action carrying one loaded page of tournaments with its start and end offsets.
 */
package com.zalvitia.tournaments.gui.tournamenttree.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.tournaments.gui.tournamenttree.data.PageOfTournaments;

public record TournamentsPageLoaded(PageOfTournaments page) implements Action {
}
