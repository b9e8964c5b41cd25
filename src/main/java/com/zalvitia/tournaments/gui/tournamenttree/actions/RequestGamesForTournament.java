/*
 * Action asking for the hands of one tournament, published when its row is clicked.
 */
package com.zalvitia.tournaments.gui.tournamenttree.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

public record RequestGamesForTournament(PokerTournamentId tournamentId) implements Action {
}
