/*
 * Drives the application Store's reducers directly, with no sagas, database or backend. The store
 * is built from Environment's initial state and root updater. Each apply is checked at once
 * through getState, so assertions need no waiting.
 */
package com.zalvitia.main;

import com.zalvitia.Environment;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.StarredFilter;
import com.zalvitia.flow.Store;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.PathsParsed;
import com.zalvitia.handhistory.actions.PathsToBeParsed;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.data.Tabs;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApplicationStoreTest {

    /**
     * JUnit creates a new instance per test, so each test starts from a fresh initial state.
     */
    private final Store store = new Store(Environment.createInitialState(), Environment.createRootUpdater());

    @Test
    void filterIsAddedRemovedAndStarredFilterLeavesWithTheHistoryTab() {
        StarredFilter starred = new StarredFilter(true);

        store.apply(new AddFilter(starred));
        assertEquals(List.of(starred), store.getState().getFiltersState().getConfirmedFilters());
        // Adding a filter also flags the tournament history as applying filters.
        assertTrue(store.getState().getTournamentHistoryState().getFiltersAreBeingApplied());

        store.apply(new RemoveFilter(StarredFilter.filterId));
        assertEquals(List.of(), store.getState().getFiltersState().getConfirmedFilters());

        // With the tournament history tab open, the starred filter is added; switching to the
        // chart tab must drop it again.
        store.apply(new ChangeTab(Tabs.TOURNAMENT_HISTORY));
        store.apply(new AddFilter(starred));
        store.apply(new ChangeTab(Tabs.CHART));
        assertEquals(List.of(), store.getState().getFiltersState().getConfirmedFilters());
    }

    @Test
    void importProgressFollowsParsedPaths() {
        store.apply(new PathsToBeParsed(Set.of("a.txt", "b.txt")));
        assertEquals(ImportStatus.IMPORTING, store.getState().getGamesImportState().getImportStatus());
        // No path is parsed yet: 0 of 2 gives 0.0, and after a.txt, 1 of 2 gives 0.5.
        assertEquals(0.0, store.getState().getGamesImportState().getImportProgress());

        store.apply(new PathsParsed(Set.of("a.txt")));
        assertEquals(0.5, store.getState().getGamesImportState().getImportProgress());

        // ImportFinished both returns the status to IDLING and writes the status-bar text.
        store.apply(new ImportFinished());
        assertEquals(ImportStatus.IDLING, store.getState().getGamesImportState().getImportStatus());
        assertEquals(Optional.of("Import finished"), store.getState().getStatusBarState().getCurrentStatus());
    }
}
