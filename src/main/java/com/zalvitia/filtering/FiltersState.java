package com.zalvitia.filtering;

import com.zalvitia.filtering.data.GameUsernameFilterValue;
import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.filtering.filters.GamesFilter;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Stream;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Serial.Structural
@Value.Immutable
public abstract class FiltersState implements Serializable {

    public ImmutableFiltersState copy() {
        return ImmutableFiltersState.copyOf(this);
    }

    public static FiltersState init() {
        return ImmutableFiltersState.builder().build();
    }

    public abstract List<GamesFilter> getConfirmedFilters();

    public abstract List<FullBuyIn> getAvailableBuyIns();

    public abstract List<GameUsernameFilterValue> getAvailableUsernames();

    public FiltersState removeFilter(GameFilterID filterId) {
        return copy().withConfirmedFilters(getConfirmedFilters().stream()
                .filter(f -> !f.getFilterID().equals(filterId))
                .toList());
    }

    public FiltersState addFilter(GamesFilter filter) {
        return copy().withConfirmedFilters(Stream.concat(
                removeFilter(filter.getFilterID()).getConfirmedFilters().stream(), Stream.of(filter))
                .toList());
    }
}
