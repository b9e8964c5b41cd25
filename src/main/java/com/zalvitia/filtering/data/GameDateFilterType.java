package com.zalvitia.filtering.data;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public enum GameDateFilterType {
    TODAY("Today", ChronoUnit.DAYS, 0),
    YESTERDAY("Yesterday", ChronoUnit.DAYS, 1),
    THIS_WEEK("This week", ChronoUnit.WEEKS, 0),
    LAST_WEEK("Last week", ChronoUnit.WEEKS, 1),
    THIS_MONTH("This month", ChronoUnit.MONTHS, 0),
    LAST_MONTH("Last month", ChronoUnit.MONTHS, 1),
    THIS_YEAR("This year", ChronoUnit.YEARS, 0),
    ALL_TIME("All time", ChronoUnit.FOREVER, 0);

    private final String label;
    private final ChronoUnit unit;
    private final int periodsBack;

    GameDateFilterType(String label, ChronoUnit unit, int periodsBack) {
        this.label = label;
        this.unit = unit;
        this.periodsBack = periodsBack;
    }

    /** First day of the period, for the given current day. */
    public LocalDate firstDay(LocalDate today) {
        LocalDate periodStart = switch (unit) {
            case WEEKS -> today.with(DayOfWeek.MONDAY);
            case MONTHS -> today.withDayOfMonth(1);
            case YEARS -> today.withDayOfYear(1);
            default -> today;
        };
        return periodStart.minus(periodsBack, unit);
    }

    /** The day after the last day of the period. */
    public LocalDate endDay(LocalDate today) {
        return firstDay(today).plus(1, unit);
    }

    @Override
    public String toString() {
        return label;
    }
}
