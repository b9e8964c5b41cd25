/*
 * Passes chart queries straight to TournamentsRepository, without changing the field, the filters
 * or the result.
 */
package com.zalvitia.charts;

import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.tournaments.TournamentsRepository;

import jakarta.inject.Inject;

import java.util.List;

import org.javatuples.Triplet;
import org.jooq.Field;

@SuppressWarnings("rawtypes")
public class SQLiteChartsRepository implements ChartsRepository {

    private final TournamentsRepository tournamentsRepository;

    @Inject
    public SQLiteChartsRepository(TournamentsRepository tournamentsRepository) {
        this.tournamentsRepository = tournamentsRepository;
    }

    @Override
    public <T> List<Triplet<String, Integer, T>> findTournamentsField(Field<T> field, List<GamesFilter> filters) {
        // The field and filters are passed on unchanged.
        return tournamentsRepository.findTournamentsField(field, filters);
    }
}
