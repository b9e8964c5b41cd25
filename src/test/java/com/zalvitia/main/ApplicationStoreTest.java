package com.zalvitia.main;

import com.zalvitia.Environment;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.StarredFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.flow.StoreInitialised;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.PathsParsed;
import com.zalvitia.handhistory.actions.PathsToBeParsed;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.login.LoginStatus;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.data.Tabs;

import io.reactivex.observers.TestObserver;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApplicationStoreTest {

    private final Store store = new Store(Environment.createInitialState(), Environment.createRootUpdater());

    @Test
    void emitsTheInitialStateOnceThenEveryPublishedActionInOrder() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.observe().subscribe(store::apply);
        TestObserver<Store.StateChange> changes = store.observe().test();

        changes.assertValueCount(1);
        assertInstanceOf(StoreInitialised.class, changes.values().get(0).getAction());
        assertEquals(Environment.createInitialState(), changes.values().get(0).getState());

        Action settings = new ChangeTab(Tabs.SETTINGS);
        Action chart = new ChangeTab(Tabs.CHART);
        dispatcher.publish(settings, chart);

        changes.assertValueCount(3);
        assertEquals(settings, changes.values().get(1).getAction());
        assertEquals(Tabs.SETTINGS, changes.values().get(1).getState().getCurrentTab());
        assertEquals(chart, changes.values().get(2).getAction());
        assertEquals(Tabs.CHART, store.getState().getCurrentTab());
    }

    @Test
    void tabAndLoginChangesLandOnTheirFields() {
        UUID userId = UUID.randomUUID();

        store.apply(new ChangeTab(Tabs.RESULTS));
        store.apply(new UserLoggedIn(userId, "player@mail.example", "token"));

        ApplicationState state = store.getState();
        assertEquals(Tabs.RESULTS, state.getCurrentTab());
        assertEquals(LoginStatus.LOGGED_IN, state.getLoginState().getStatus());
        assertEquals(Optional.of(userId), state.getLoginState().getStableUserId());
        assertEquals("player@mail.example", state.getLoginState().getEmail());
    }

    @Test
    void filterIsAddedRemovedAndStarredFilterLeavesWithTheHistoryTab() {
        StarredFilter starred = new StarredFilter(true);

        store.apply(new AddFilter(starred));
        assertEquals(List.of(starred), store.getState().getFiltersState().getConfirmedFilters());
        assertTrue(store.getState().getTournamentHistoryState().getFiltersAreBeingApplied());

        store.apply(new RemoveFilter(StarredFilter.filterId));
        assertEquals(List.of(), store.getState().getFiltersState().getConfirmedFilters());

        store.apply(new ChangeTab(Tabs.TOURNAMENT_HISTORY));
        store.apply(new AddFilter(starred));
        store.apply(new ChangeTab(Tabs.CHART));
        assertEquals(List.of(), store.getState().getFiltersState().getConfirmedFilters());
    }

    @Test
    void importProgressFollowsParsedPaths() {
        store.apply(new PathsToBeParsed(Set.of("a.txt", "b.txt")));
        assertEquals(ImportStatus.IMPORTING, store.getState().getGamesImportState().getImportStatus());
        assertEquals(0.0, store.getState().getGamesImportState().getImportProgress());

        store.apply(new PathsParsed(Set.of("a.txt")));
        assertEquals(0.5, store.getState().getGamesImportState().getImportProgress());

        store.apply(new ImportFinished());
        assertEquals(ImportStatus.IDLING, store.getState().getGamesImportState().getImportStatus());
        assertEquals(Optional.of("Import finished"), store.getState().getStatusBarState().getCurrentStatus());
    }

    @Test
    void actionsNoReducerHandlesLeaveTheStateEqual() {
        ApplicationState before = store.getState();

        store.apply(new Action() {
        });
        store.apply(new AddFilter(null));

        assertEquals(before, store.getState());
    }
}
