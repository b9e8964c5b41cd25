package com.zalvitia.filtering.filters;

public enum FilterOperation {
    EQUALS_TO,
    NOT_EQUALS,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    IN_INTERVAL,
    STARTS_WITH
}
