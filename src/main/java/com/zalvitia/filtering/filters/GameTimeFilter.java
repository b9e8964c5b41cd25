package com.zalvitia.filtering.filters;

import com.zalvitia.tournaments.records.PokerTournamentTable;

import java.time.LocalTime;
import java.util.Optional;

import org.jooq.Field;

public record GameTimeFilter(LocalTime timeStart, LocalTime timeEnd) implements GamesFilter<String> {

    public static final GameFilterID filterId = new GameFilterID("gameStartTime");

    public LocalTime getTimeStart() {
        return timeStart;
    }

    public LocalTime getTimeEnd() {
        return timeEnd;
    }

    @Override
    public GameFilterID getFilterID() {
        return filterId;
    }

    @Override
    public Field<String> getField() {
        return PokerTournamentTable.TOURNAMENTS.START_TIME;
    }

    @Override
    public String filterValue() {
        return timeStart.toString();
    }

    @Override
    public Optional<Field<String>> getSecondField() {
        return Optional.empty();
    }

    @Override
    public Optional<String> secondFilterValue() {
        return Optional.of(timeEnd.toString());
    }

    @Override
    public FilterOperation getFilterOperation() {
        return FilterOperation.IN_INTERVAL;
    }
}
