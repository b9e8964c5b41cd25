package com.zalvitia.filtering.filters;

import java.io.Serializable;
import java.util.Optional;

import org.jooq.Field;

public interface GamesFilter<T> extends Serializable {

    GameFilterID getFilterID();

    Field<T> getField();

    T filterValue();

    Optional<Field<T>> getSecondField();

    Optional<T> secondFilterValue();

    FilterOperation getFilterOperation();
}
