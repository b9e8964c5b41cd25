package com.zalvitia.handhistory;

import com.zalvitia.tournaments.gui.tournamenttree.data.PageOfTournaments;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class TournamentsHistoryState implements Serializable {

    public static final int PAGE_SIZE = 20;

    public ImmutableTournamentsHistoryState copy() {
        return ImmutableTournamentsHistoryState.copyOf(this);
    }

    public static TournamentsHistoryState empty() {
        return ImmutableTournamentsHistoryState.builder()
                .build();
    }

    @Value.Default
    public boolean getFiltersAreBeingApplied() {
        return false;
    }

    @Value.Default
    public boolean getIsEnhancedImportEnabled() {
        return false;
    }

    public abstract List<PageOfTournaments> getLoadedPages();

    public abstract Optional<PokerTournamentId> getOpenedTournament();

    public abstract List<PokerTrackerGame> getOpenedTournamentGames();

    public int findStartOfNextPage() {
        return getLoadedPages().stream()
                .reduce((first, second) -> second)
                .map(page -> page.isLast() ? page.getStart() : page.getEnd() + 1)
                .orElse(0);
    }

    public int findStartOfPreviousPage() {
        return getLoadedPages().stream()
                .reduce((first, second) -> second)
                .map(page -> Math.max(0, page.getStart() - PAGE_SIZE))
                .orElse(0);
    }
}
