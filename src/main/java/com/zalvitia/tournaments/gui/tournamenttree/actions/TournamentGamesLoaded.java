/*
 * Action carrying the loaded hands of one tournament, together with the id of the tournament they
 * belong to.
 */
package com.zalvitia.tournaments.gui.tournamenttree.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.util.List;

public record TournamentGamesLoaded(PokerTournamentId tournamentId, List<PokerTrackerGame> games) implements Action {
}
