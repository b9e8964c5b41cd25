package com.zalvitia.filtering.filters;

import java.util.Objects;
import java.util.Optional;

import org.jooq.Field;

/** A filter on one tournaments column; its id is the column name. With a second column, EQUALS_TO also compares that with the second value. */
public final class SimpleFieldFilter<T> implements GamesFilter<T> {

    private final Field<T> field;
    private final FilterOperation filterOperation;
    private final T filterValue;
    private final T secondFilterValue;
    private final Field<T> secondField;

    public SimpleFieldFilter(Field<T> field, FilterOperation filterOperation, T filterValue, Optional<T> secondFilterValue) {
        this(field, filterOperation, filterValue, secondFilterValue, null);
    }

    public SimpleFieldFilter(Field<T> field, FilterOperation filterOperation, T filterValue, Optional<T> secondFilterValue, Field<T> secondField) {
        this.field = field;
        this.filterOperation = filterOperation;
        this.filterValue = filterValue;
        this.secondFilterValue = secondFilterValue.orElse(null);
        this.secondField = secondField;
    }

    @Override
    public GameFilterID getFilterID() {
        return new GameFilterID(field.getName());
    }

    @Override
    public Field<T> getField() {
        return field;
    }

    @Override
    public T filterValue() {
        return filterValue;
    }

    @Override
    public Optional<Field<T>> getSecondField() {
        return Optional.ofNullable(secondField);
    }

    @Override
    public Optional<T> secondFilterValue() {
        return Optional.ofNullable(secondFilterValue);
    }

    @Override
    public FilterOperation getFilterOperation() {
        return filterOperation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleFieldFilter<?> other && field.equals(other.field)
                && filterOperation == other.filterOperation && Objects.equals(filterValue, other.filterValue)
                && Objects.equals(secondFilterValue, other.secondFilterValue) && Objects.equals(secondField, other.secondField);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, filterOperation, filterValue, secondFilterValue, secondField);
    }
}
