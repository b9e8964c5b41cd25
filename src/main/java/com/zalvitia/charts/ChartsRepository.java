package com.zalvitia.charts;

import com.zalvitia.filtering.filters.GamesFilter;

import java.util.List;

import org.javatuples.Triplet;
import org.jooq.Field;

/**
 * Callers add the buckets up in the order returned, so that order shapes the chart.
 */
@SuppressWarnings("rawtypes")
public interface ChartsRepository {

    /**
     * Chart points: consecutive tournaments (by start date) grouped into buckets, with the tournament id,
     * the number of tournaments and the value of the field for each bucket.
     */
    <T> List<Triplet<String, Integer, T>> findTournamentsField(Field<T> field, List<GamesFilter> filters);
}
