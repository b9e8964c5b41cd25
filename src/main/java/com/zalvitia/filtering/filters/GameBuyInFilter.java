package com.zalvitia.filtering.filters;

import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.util.Objects;
import java.util.Optional;

import org.jooq.Field;

/** Buy-in filter; the repository compares the buy-in amount and the currency. */
public final class GameBuyInFilter implements GamesFilter<FullBuyIn> {

    public static final GameFilterID filterId = new GameFilterID("gameBuyIn");

    private final FullBuyIn firstValue;
    private final FilterOperation filterOperation;
    private final FullBuyIn secondValue;

    public GameBuyInFilter(FullBuyIn firstValue, FilterOperation filterOperation, Optional<FullBuyIn> secondValue) {
        this.firstValue = firstValue;
        this.filterOperation = filterOperation;
        this.secondValue = secondValue.orElse(null);
    }

    public FullBuyIn getFirstValue() {
        return firstValue;
    }

    public Optional<FullBuyIn> getSecondValue() {
        return Optional.ofNullable(secondValue);
    }

    @Override
    public GameFilterID getFilterID() {
        return filterId;
    }

    @Override
    public Field<FullBuyIn> getField() {
        return PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN;
    }

    @Override
    public FullBuyIn filterValue() {
        return firstValue;
    }

    // raw: the repository maps the second field onto the BUY_IN column
    @Override
    @SuppressWarnings("rawtypes")
    public Optional getSecondField() {
        return getSecondValue().map(v -> PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN);
    }

    @Override
    public Optional<FullBuyIn> secondFilterValue() {
        return getSecondValue();
    }

    @Override
    public FilterOperation getFilterOperation() {
        return filterOperation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameBuyInFilter other && firstValue.equals(other.firstValue)
                && filterOperation == other.filterOperation && Objects.equals(secondValue, other.secondValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstValue, filterOperation, secondValue);
    }
}
