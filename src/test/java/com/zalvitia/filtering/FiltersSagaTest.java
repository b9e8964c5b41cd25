/*
 * Tests FiltersSaga with a clock fixed at 03:00 in Vilnius and a ClockService whose day-start
 * offset the tests change. Date presets become AddFilter actions holding a start and end instant,
 * ALL_TIME becomes RemoveFilter, and changes to the day start rebuild the preset in force until
 * the date filter is removed. The last test shows a FiltersBar in a Stage, picks the second
 * username in its combo box on the FX thread and expects exactly one AddFilter for that username
 * and room, with no error on the FX thread. Published actions are captured by an RxJava
 * TestObserver on the Dispatcher.
 */
package com.zalvitia.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvitia.Environment;
import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.filtering.data.GameUsernameFilterValue;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.filtering.gui.FiltersBar;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.time.ClockService;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import io.reactivex.observers.TestObserver;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class FiltersSagaTest {

    /**
     * Vilnius is at UTC+2 in winter, so a 06:00 day start there is 04:00Z.
     */
    private static final ZoneId VILNIUS = ZoneId.of("Europe/Vilnius");

    /** 2024-03-01 03:00 in Vilnius, with days starting at 06:00: still the day of 29 February. */
    private final ClockProvider clock = new ClockProvider() {
        @Override
        public Clock getClock() {
            // Every call returns the same instant, so every date the saga builds is measured from
            // 01:00Z, which is 03:00 local time.
            return Clock.fixed(Instant.parse("2024-03-01T01:00:00Z"), VILNIUS);
        }

        // Setting a clock does nothing, so the instant above stays fixed.
        @Override
        public void setClock(Clock clock) {
        }
    };

    /** Days start at 06:00 until the offset is set. */
    private final ClockService clockService = new ClockService() {
        // JUnit makes a new test instance for each method, so every test starts with an offset of
        // 6.
        private int offset = 6;

        @Override
        public int getDayStartOffset() {
            return offset;
        }

        @Override
        public void setDayStartOffset(int hours) {
            offset = hours;
        }

        @Override
        public ZoneId getTimeZone() {
            return VILNIUS;
        }
    };

    @Test
    void datePresetsBecomeStartDateIntervalsOfTheUsersDays() {
        // 03:00 local is before the 06:00 day start, so TODAY is the previous day: 06:00 local
        // (04:00Z) up to one second before the next 04:00Z. THIS_WEEK runs from Monday's day start
        // to the next Monday's, minus a second. LAST_MONTH counts back from the month of that
        // previous day.
        assertEquals(interval("2024-02-29T04:00:00Z", "2024-03-01T03:59:59Z"), filterOf(GameDateFilterType.TODAY));
        assertEquals(interval("2024-02-26T04:00:00Z", "2024-03-04T03:59:59Z"), filterOf(GameDateFilterType.THIS_WEEK));
        assertEquals(interval("2024-01-01T04:00:00Z", "2024-02-01T03:59:59Z"), filterOf(GameDateFilterType.LAST_MONTH));
    }

    @Test
    void allTimeRemovesTheDateFilter() {
        // ALL_TIME publishes a RemoveFilter for the date filter id instead of an AddFilter.
        assertEquals(new RemoveFilter(FiltersSaga.DATE_FILTER_ID), publishedFor(GameDateFilterType.ALL_TIME));
    }

    @Test
    void theDatePresetInForceIsBuiltAgainWhenTheDayStartChangesUntilTheDateFilterIsRemoved() {
        Dispatcher dispatcher = new Dispatcher();
        // The observer records the published actions in order. Index 0 is the TODAY filter from
        // the first update.
        TestObserver<Action> published = dispatcher.observe().test();
        FiltersSaga saga = new FiltersSaga(dispatcher, clockService, clock);
        // Each call passes a fresh initial state, so the preset to rebuild has to be remembered by
        // the saga itself between update calls.
        saga.update(new AddDateFilter(GameDateFilterType.TODAY), Environment.createInitialState());

        // The ClockService is changed before the action reaches the saga, which reads the new
        // offset from it. A 04:00 local day start is 02:00Z.
        clockService.setDayStartOffset(4);
        saga.update(new SetNewDayStartOffset(4), Environment.createInitialState());
        assertEquals(interval("2024-02-29T02:00:00Z", "2024-03-01T01:59:59Z"), dateInterval(published.values().get(1)));
        // With an offset of 0 the day starts at local midnight, which is 22:00Z on the day before.
        clockService.setDayStartOffset(0); // spinhub.io time seen from Vilnius
        // The checkbox toggle alone also causes a rebuild.
        saga.update(new ToggleSpinHubIoTimeCheckbox(true), Environment.createInitialState());
        assertEquals(interval("2024-02-29T22:00:00Z", "2024-03-01T21:59:59Z"), dateInterval(published.values().get(2)));

        // Once the date filter is removed, further offset changes publish nothing, so the count
        // stays at 3.
        saga.update(new RemoveFilter(FiltersSaga.DATE_FILTER_ID), Environment.createInitialState());
        saga.update(new SetNewDayStartOffset(0), Environment.createInitialState());
        published.assertValueCount(3);
    }

    @Test
    void aPickedUsernameKeepsToItsRoomAndThePickIsHandledBeforeTheBarIsUpdated() throws Exception {
        // Starts the toolkit that the bar, its Stage and the combo box popup need.
        Platform.startup(() -> { });
        Dispatcher dispatcher = new Dispatcher();
        FiltersBar bar = onFx(() -> new FiltersBar(dispatcher));
        // The two usernames have the same name and differ only in room, so the room is the only
        // thing that tells the picks apart.
        ApplicationState state = Environment.createInitialState().copy().withFiltersState(FiltersState.init().copy()
                .withAvailableUsernames(new GameUsernameFilterValue("Hero", PokerRoom.POKER_STARS),
                        new GameUsernameFilterValue("Hero", PokerRoom.ACR)));
        // as in the program, a published action redraws the bar at once on the JavaFX thread
        TestObserver<Action> published = dispatcher.observe().doOnNext(action -> bar.update(state)).test();
        // The combo box is taken by position: the bar's third child.
        ComboBox<?> usernames = (ComboBox<?>) bar.getChildren().get(2);
        List<Throwable> fxErrors = new CopyOnWriteArrayList<>();
        onFx(() -> {
            // The handler is set on the FX thread, so exceptions left uncaught while the pick is
            // handled there are collected for the check below.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> fxErrors.add(e));
            bar.update(state);
            Stage stage = new Stage();
            stage.setScene(new Scene(bar));
            stage.show();
            // Showing the stage creates the skin, and showing the popup makes its ListView
            // available for the selection.
            usernames.show();
            // what a click on the second entry does
            ((ListView<?>) ((ComboBoxListViewSkin<?>) usernames.getSkin()).getPopupContent()).getSelectionModel().clearAndSelect(1);
            return null;
        });

        // Waits until one action has arrived, then checks that no error occurred and that no
        // second action was published.
        published.awaitCount(1);
        assertEquals(List.of(), fxErrors);
        published.assertValueCount(1);
        // The expected filter holds the room of the second entry, Optional.of(PokerRoom.ACR), next
        // to the username.
        assertEquals(new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME, FilterOperation.EQUALS_TO,
                "Hero", Optional.of(PokerRoom.ACR), PokerTournamentTable.TOURNAMENTS.POKER_ROOM),
                ((AddFilter) published.values().get(0)).gamesFilter());
    }

    /**
     * FutureTask.get blocks until the FX thread has run the call and rethrows its exception
     * wrapped in ExecutionException.
     */
    private static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get();
    }

    /**
     * An interval is compared as the text "from - to" of two Instants, the same shape dateInterval
     * builds.
     */
    private Optional<?> interval(String from, String to) {
        return Optional.of(Instant.parse(from) + " - " + Instant.parse(to));
    }

    private Optional<?> filterOf(GameDateFilterType type) {
        return dateInterval(publishedFor(type));
    }

    private Optional<?> dateInterval(Action action) {
        GamesFilter<?> filter = ((AddFilter) action).gamesFilter();
        assertEquals(FiltersSaga.DATE_FILTER_ID, filter.getFilterID());
        // Empty when the filter has no second value, which then fails the comparison with
        // interval.
        return filter.secondFilterValue().map(to -> filter.filterValue() + " - " + to);
    }

    /**
     * Uses a new Dispatcher and saga for each call and returns the first action the preset
     * produces.
     */
    private Action publishedFor(GameDateFilterType type) {
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        new FiltersSaga(dispatcher, clockService, clock).update(new AddDateFilter(type), Environment.createInitialState());
        return published.values().get(0);
    }
}
