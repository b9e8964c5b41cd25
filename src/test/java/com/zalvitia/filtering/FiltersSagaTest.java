package com.zalvitia.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvitia.Environment;
import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.time.ClockService;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;

import io.reactivex.observers.TestObserver;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class FiltersSagaTest {

    private static final ZoneId VILNIUS = ZoneId.of("Europe/Vilnius");

    /** 2024-03-01 03:00 in Vilnius, with days starting at 06:00: still the day of 29 February. */
    private final ClockProvider clock = new ClockProvider() {
        @Override
        public Clock getClock() {
            return Clock.fixed(Instant.parse("2024-03-01T01:00:00Z"), VILNIUS);
        }

        @Override
        public void setClock(Clock clock) {
        }
    };

    /** Days start at 06:00 until the offset is set. */
    private final ClockService clockService = new ClockService() {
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
        assertEquals(interval("2024-02-29T04:00:00Z", "2024-03-01T03:59:59Z"), filterOf(GameDateFilterType.TODAY));
        assertEquals(interval("2024-02-26T04:00:00Z", "2024-03-04T03:59:59Z"), filterOf(GameDateFilterType.THIS_WEEK));
        assertEquals(interval("2024-01-01T04:00:00Z", "2024-02-01T03:59:59Z"), filterOf(GameDateFilterType.LAST_MONTH));
    }

    @Test
    void allTimeRemovesTheDateFilter() {
        assertEquals(new RemoveFilter(FiltersSaga.DATE_FILTER_ID), publishedFor(GameDateFilterType.ALL_TIME));
    }

    @Test
    void theDatePresetInForceIsBuiltAgainWhenTheDayStartChangesUntilTheDateFilterIsRemoved() {
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        FiltersSaga saga = new FiltersSaga(dispatcher, clockService, clock);
        saga.update(new AddDateFilter(GameDateFilterType.TODAY), Environment.createInitialState());

        clockService.setDayStartOffset(4);
        saga.update(new SetNewDayStartOffset(4), Environment.createInitialState());
        assertEquals(interval("2024-02-29T02:00:00Z", "2024-03-01T01:59:59Z"), dateInterval(published.values().get(1)));
        clockService.setDayStartOffset(0); // spinhub.io time seen from Vilnius
        saga.update(new ToggleSpinHubIoTimeCheckbox(true), Environment.createInitialState());
        assertEquals(interval("2024-02-29T22:00:00Z", "2024-03-01T21:59:59Z"), dateInterval(published.values().get(2)));

        saga.update(new RemoveFilter(FiltersSaga.DATE_FILTER_ID), Environment.createInitialState());
        saga.update(new SetNewDayStartOffset(0), Environment.createInitialState());
        published.assertValueCount(3);
    }

    private Optional<?> interval(String from, String to) {
        return Optional.of(Instant.parse(from) + " - " + Instant.parse(to));
    }

    private Optional<?> filterOf(GameDateFilterType type) {
        return dateInterval(publishedFor(type));
    }

    private Optional<?> dateInterval(Action action) {
        GamesFilter<?> filter = ((AddFilter) action).gamesFilter();
        assertEquals(FiltersSaga.DATE_FILTER_ID, filter.getFilterID());
        return filter.secondFilterValue().map(to -> filter.filterValue() + " - " + to);
    }

    private Action publishedFor(GameDateFilterType type) {
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        new FiltersSaga(dispatcher, clockService, clock).update(new AddDateFilter(type), Environment.createInitialState());
        return published.values().get(0);
    }
}
