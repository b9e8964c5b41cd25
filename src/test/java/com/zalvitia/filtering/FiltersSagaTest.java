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

    private final ClockService dayStartsAtSix = new ClockService() {
        @Override
        public int getDayStartOffset() {
            return 6;
        }

        @Override
        public void setDayStartOffset(int hours) {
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

    private Optional<?> interval(String from, String to) {
        return Optional.of(Instant.parse(from) + " - " + Instant.parse(to));
    }

    private Optional<?> filterOf(GameDateFilterType type) {
        GamesFilter<?> filter = ((AddFilter) publishedFor(type)).gamesFilter();
        assertEquals(FiltersSaga.DATE_FILTER_ID, filter.getFilterID());
        return filter.secondFilterValue().map(to -> filter.filterValue() + " - " + to);
    }

    private Action publishedFor(GameDateFilterType type) {
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        new FiltersSaga(dispatcher, dayStartsAtSix, clock).update(new AddDateFilter(type), Environment.createInitialState());
        return published.values().get(0);
    }
}
