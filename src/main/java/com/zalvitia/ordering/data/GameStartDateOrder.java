/*
 * Sorts games by tournament START_DATE, ascending or descending according to the record's flag.
 */
package com.zalvitia.ordering.data;

import com.zalvitia.tournaments.records.PokerTournamentTable;

import org.jooq.Field;

public record GameStartDateOrder(boolean ascending) implements GamesOrder {

    @Override
    public Field<?> getField() {
        return PokerTournamentTable.TOURNAMENTS.START_DATE;
    }

    @Override
    public boolean getAscending() {
        return ascending;
    }
}
