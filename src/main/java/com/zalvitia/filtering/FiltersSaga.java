package com.zalvitia.filtering;

import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.time.ClockService;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;
import com.zalvitia.tournaments.records.PokerTournamentTable;

import jakarta.inject.Inject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Optional;

public class FiltersSaga implements Saga {

    public static final GameFilterID DATE_FILTER_ID =
            new GameFilterID(PokerTournamentTable.TOURNAMENTS.START_DATE.getName());

    private final Dispatcher dispatcher;
    private final ClockService clockService;
    private final ClockProvider clockProvider;
    // the date preset in force, built again when the day start changes
    private GameDateFilterType datePreset;

    @Inject
    public FiltersSaga(Dispatcher dispatcher, ClockService clockService, ClockProvider clockProvider) {
        this.dispatcher = dispatcher;
        this.clockService = clockService;
        this.clockProvider = clockProvider;
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (action instanceof RemoveFilter removeFilter && removeFilter.filterId().equals(DATE_FILTER_ID)) {
            datePreset = null;
        }
        if ((action instanceof SetNewDayStartOffset || action instanceof ToggleSpinHubIoTimeCheckbox) && datePreset != null) {
            action = new AddDateFilter(datePreset);
        }
        if (action instanceof AddDateFilter addDateFilter) {
            GameDateFilterType type = addDateFilter.dateFilterType();
            datePreset = type;
            if (type == GameDateFilterType.ALL_TIME) {
                dispatcher.publish(new RemoveFilter(DATE_FILTER_ID));
                return;
            }

            // A day runs from the user's day-start hour to the same hour of the next day
            ZoneId zone = clockService.getTimeZone();
            int offset = clockService.getDayStartOffset();
            LocalDate today = clockProvider.getClock().instant().atZone(zone).minusHours(offset).toLocalDate();
            Instant from = dayStart(type.firstDay(today), zone, offset);
            Instant to = dayStart(type.endDay(today), zone, offset).minusSeconds(1);

            dispatcher.publish(new AddFilter(new SimpleFieldFilter<>(PokerTournamentTable.TOURNAMENTS.START_DATE,
                    FilterOperation.IN_INTERVAL, from, Optional.of(to))));
        }
    }

    private static Instant dayStart(LocalDate day, ZoneId zone, int offset) {
        return day.atStartOfDay(zone).plusHours(offset).toInstant();
    }

    @Override
    public void close() throws Exception {
    }
}
