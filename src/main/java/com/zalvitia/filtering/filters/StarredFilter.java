package com.zalvitia.filtering.filters;

import com.zalvitia.tournaments.records.PokerGameTable;

import java.util.Optional;

import org.jooq.Field;

public record StarredFilter(Boolean filterValue) implements GamesFilter<Boolean> {

    public static final GameFilterID filterId = new GameFilterID("starredHands");

    @Override
    public GameFilterID getFilterID() {
        return filterId;
    }

    @Override
    public Field<Boolean> getField() {
        return PokerGameTable.HANDS.STARRED;
    }

    @Override
    public Optional<Field<Boolean>> getSecondField() {
        return Optional.empty();
    }

    @Override
    public Optional<Boolean> secondFilterValue() {
        return Optional.empty();
    }

    @Override
    public FilterOperation getFilterOperation() {
        return FilterOperation.EQUALS_TO;
    }
}
