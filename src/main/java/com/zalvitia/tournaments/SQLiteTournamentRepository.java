/*
 * Stores poker tournaments and their hands in two SQL tables through jOOQ, and answers the list,
 * page, chart, summary and totals queries built on them. Each filtered read first turns the
 * caller's GamesFilter list into jOOQ conditions with filtersToJooqConditions. It then maps rows
 * back to immutable domain objects with convertToDomainTournament, or with convertToDomainGame,
 * which needs a tournaments-hands join because each hand copies tournament columns. Writes go in
 * chunks of up to 1000: populateTournaments merges each incoming tournament with its stored
 * version, then multi-row upserts overwrite the columns and clear the sent flag, so
 * findAllToSyncIds picks the row up again. The summary and info-box methods run one aggregate
 * query, then one more query per resulting group.
 */
package com.zalvitia.tournaments;

import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.filtering.data.GameUsernameFilterValue;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GameBuyInFilter;
import com.zalvitia.filtering.filters.GameTimeFilter;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.filtering.filters.StarredFilter;
import com.zalvitia.ordering.data.GamesOrder;
import com.zalvitia.summary.data.GamesSummary;
import com.zalvitia.summary.data.ImmutableGamesSummary;
import com.zalvitia.tournaments.gui.tournamenttree.data.ImmutablePokerTournamentsTotal;
import com.zalvitia.tournaments.gui.tournamenttree.data.PageOfTournaments;
import com.zalvitia.tournaments.gui.tournamenttree.data.PokerTournamentsTotal;
import com.zalvitia.tournaments.records.PokerGameRecord;
import com.zalvitia.tournaments.records.PokerGameTable;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.Formatters;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.ImmutablePokerTrackerGame;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;
import com.jalviza.spinev.SpinEvCalculationService;

import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.sql.DataSource;

import org.javatuples.Triplet;
import org.jetbrains.annotations.NotNull;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Query;
import org.jooq.Record1;
import org.jooq.Record2;
import org.jooq.Record3;
import org.jooq.Result;
import org.jooq.ResultQuery;
import org.jooq.SelectConditionStep;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements TournamentsRepository on the injected DSLContext. The only instance state besides the
 * injected members is a column alias, so each method builds and runs its own queries. The raw
 * GamesFilter, SortField and Field array uses below cause the warnings this annotation silences.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SQLiteTournamentRepository implements TournamentsRepository {

    private static final Logger LOG = LoggerFactory.getLogger(SQLiteTournamentRepository.class);

    @Inject
    DataSource dataSource;

    // Runs every query in this class. The dialect it renders for decides how onConflict,
    // DSL.excluded and limit(offset, count) are written out as SQL.
    @Inject
    DSLContext dslContext;

    // Alias of the computed grouping column in aggregateToSummaries.
    // convertToRootTournamentsSummary looks for a column with this name to tell root rows, which
    // carry it, from leaf rows, which do not, so the name must stay the same in both places.
    private final Field<Integer> initialChipsGroupingField = DSL.field("initialChipsGroupingField", Integer.class);

    // Obtained from the service's getInstance accessor when the repository is created.
    SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();

    // Returns each tournament that matches all filters, oldest start date first, with an empty
    // games list. An empty filter list combines into no condition and returns the whole table.
    // Hands must be attached separately, for example through findGamesById.
    @Override
    public List<PokerTournament> findAll(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        org.jooq.Result<org.jooq.Record> records = dslContext.select(PokerTournamentTable.TOURNAMENTS.fields()).from(
                PokerTournamentTable.TOURNAMENTS).where(DSL.and(filtersArray)).orderBy(
                PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch();

        return records.stream().map(this::convertToDomainTournament).collect(Collectors.toList());
    }

    // Fetches all matching tournament rows at once but attaches hands lazily. Each element pulled
    // from the iterator runs findGamesById for that tournament, so N tournaments cost N extra
    // queries spread over the iteration. Each call to iterator() on the returned Iterable streams
    // the same fetched rows again and repeats those hand queries.
    @Override
    public Iterable<PokerTournament> findAllWithHands(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        org.jooq.Result<org.jooq.Record> records = dslContext.select(PokerTournamentTable.TOURNAMENTS.fields()).from(
                PokerTournamentTable.TOURNAMENTS).where(DSL.and(filtersArray)).orderBy(
                PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch();

        return () -> records.stream()
                .map(this::convertToDomainTournament)
                .<PokerTournament>map(t -> {
                    // This query runs only when iteration reaches this tournament, not when
                    // findAllWithHands returns.
                    List<PokerTrackerGame> hands = findGamesById(t.getTournamentId());
                    return t.copy().withGames(hands);
                })
                .iterator();
    }

    // Loads the tournaments whose ids are in the list, ordered by start date, and eagerly attaches
    // hands with one findGamesById query per tournament. Ids with no stored row are simply absent
    // from the result. A duplicated id still yields its tournament once, because the IN test
    // matches each row a single time. An empty id list matches no rows.
    @Override
    public List<PokerTournament> findAllWithHandsFromIds(List<String> ids) {
        org.jooq.Result<org.jooq.Record> records = dslContext.select(PokerTournamentTable.TOURNAMENTS.fields()).from(
                PokerTournamentTable.TOURNAMENTS).where(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.in(ids)).orderBy(
                PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch();

        return records.stream()
                .map(this::convertToDomainTournament)
                .<PokerTournament>map(t -> {
                    List<PokerTrackerGame> hands = findGamesById(t.getTournamentId());
                    return t.copy().withGames(hands);
                }).toList();
    }

    // Lists the ids of tournaments not yet flagged as sent, leaving out those in CHIPS or NONE
    // currency, oldest first. A row with a null currency fails both ne tests in SQL and is also
    // left out. flagAsSent sets the flag, while flagAsNotSent and every upsert in this class clear
    // it again, so a re-saved tournament shows up here once more.
    @Override
    public List<String> findAllToSyncIds() {
        Result<Record1<String>> records = dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).from(PokerTournamentTable.TOURNAMENTS)
                .where(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT.eq(false)
                        .and(PokerTournamentTable.TOURNAMENTS.CURRENCY.ne(Currency.CHIPS))
                        .and(PokerTournamentTable.TOURNAMENTS.CURRENCY.ne(Currency.NONE)))
                .orderBy(PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch();

        return records.stream().map(e -> e.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID)).toList();
    }

    // Returns one page of filtered tournaments without hands, sorted by the caller's field and
    // direction. limit(start, pageSize) treats start as a zero-based row offset, and end is the
    // inclusive index of the last slot. For example, start 40 and pageSize 20 fetch rows 40 to 59
    // and report end 59, even when fewer rows come back.
    @Override
    public PageOfTournaments findPage(int start, int pageSize, List<GamesFilter> filters, GamesOrder gamesOrder) {
        int end = start + (pageSize - 1);
        Condition[] filtersArray = filtersToJooqConditions(filters);

        // Only this single sort key is applied, so rows with equal values on the field come back
        // in an order the database chooses, and that order can differ between pages.
        SortField sortField =
                gamesOrder.getAscending() ? gamesOrder.getField().asc() : gamesOrder.getField().desc();

        Result<org.jooq.Record> records = dslContext.select(PokerTournamentTable.TOURNAMENTS.asterisk())
                .from(PokerTournamentTable.TOURNAMENTS).where(DSL.and(filtersArray)).orderBy(sortField)
                .limit(start, pageSize).fetch();

        List<PokerTournament> tournamentInPage =
                records.stream().map(this::convertToDomainTournament).collect(Collectors.toList());

        return PageOfTournaments.create(start, end, tournamentInPage);
    }

    // Runs two queries: an inner join of the tournament with its hands, ordered by hand date, and
    // a plain read of the tournament row. Because the join is inner, a tournament with no hands
    // still comes back, with an empty games list. A missing tournament row makes the result empty,
    // whatever hands are stored under that id.
    @Override
    public Optional<PokerTournament> findTournamentById(String id) {
        // convertToDomainGame reads tournament columns such as buy-in, rake and currency as well
        // as hand columns, so the fields of both tables are selected.
        Field<?>[] allFields =
                Stream.concat(Arrays.stream(PokerTournamentTable.TOURNAMENTS.fields()),
                        Arrays.stream(PokerGameTable.HANDS.fields())).toArray(Field[]::new);

        List<PokerTrackerGame> gamesRecords = dslContext.select(allFields)
                .from(PokerTournamentTable.TOURNAMENTS)
                .join(PokerGameTable.HANDS)
                .on(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(PokerGameTable.HANDS.TOURNAMENT_ID))
                .where(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(id))
                .orderBy(PokerGameTable.HANDS.GAME_DATE.asc()).fetch().map(this::convertToDomainGame);

        List<PokerTournament> tournamentRecord = dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.asterisk())
                .from(PokerTournamentTable.TOURNAMENTS)
                .where(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(id))
                .orderBy(PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch()
                .map(this::convertToDomainTournament);

        if (tournamentRecord.isEmpty()) {
            return Optional.empty();
        }

        // The id is compared with eq, so only the first row is used. The joined hands replace the
        // empty games list set by convertToDomainTournament.
        return Optional.of(tournamentRecord.get(0).copy().withGames(gamesRecords));
    }

    // Fetches the matching id rows and reports whether there is at least one.
    @Override
    public boolean isTournamentPresent(String tournamentId) {
        return dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID)
                .from(PokerTournamentTable.TOURNAMENTS).where(
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(tournamentId)).fetch().stream().findFirst()
                .isPresent();
    }

    // Returns the hands stored under the tournament id, oldest first, each with copies of its
    // tournament's columns. An id with no tournament row yields no hands, since the inner join
    // needs both sides.
    @Override
    public List<PokerTrackerGame> findGamesById(PokerTournamentId tournamentId) {
        Field<?>[] allFields =
                Stream.concat(Arrays.stream(PokerTournamentTable.TOURNAMENTS.fields()),
                        Arrays.stream(PokerGameTable.HANDS.fields())).toArray(Field[]::new);

        ResultQuery<org.jooq.Record> query = dslContext.select(allFields)
                .from(PokerTournamentTable.TOURNAMENTS)
                .join(PokerGameTable.HANDS)
                .on(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(PokerGameTable.HANDS.TOURNAMENT_ID))
                .where(PokerGameTable.HANDS.TOURNAMENT_ID.eq(tournamentId.getId()))
                .orderBy(PokerGameTable.HANDS.GAME_DATE.asc());

        Result<org.jooq.Record> fetch = query.fetch();

        return fetch.stream().map(this::convertToDomainGame).collect(Collectors.toList());
    }

    // Produces chart points from the filtered tournaments in start-date order. Tournaments are
    // numbered with row_number, and (row - 1) / interval places each run of interval consecutive
    // tournaments in the same bucket. Each bucket gives one triplet: a tournament id, the bucket's
    // row count, and the value of the requested field. If that field is not an aggregate, SQLite
    // takes the bare id and field columns from one row of the bucket, and the query does not fix
    // which row.
    @Override
    public <T> List<Triplet<String, Integer, T>> findTournamentsField(Field<T> field, List<GamesFilter> filters) {
        Condition[] conditionsArray = filtersToJooqConditions(filters);

        Field<Integer> subIndex = DSL.field("subIndex", Integer.class);
        Field<Integer> countField = DSL.field("count", Integer.class);

        // Counted with the same conditions as the main query, so the bucket size matches the rows
        // that are actually charted.
        var numberOfTournaments = dslContext.select(DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID))
                .from(PokerTournamentTable.TOURNAMENTS).where(conditionsArray).fetch().get(0).get(0,
                        Integer.class);
        // Consecutive tournaments are grouped into buckets of this size to limit the number of chart points
        int interval = Math.max(1, numberOfTournaments / 2000);

        // With 5000 matching tournaments, interval is 5000 / 2000 = 2, so rows 1 and 2 fall into
        // bucket 0, rows 3 and 4 into bucket 1, and the chart gets 2500 points. Below 4000
        // tournaments, interval stays 1 and each tournament is its own point. Math.max keeps
        // interval at 1 or more, so the division never sees zero. The inner select is aliased with
        // the tournaments table's own name so the outer query can keep using TOURNAMENTS columns.
        Result<Record3<String, Integer, T>> result =
                dslContext.select(
                                PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID, DSL.count(
                                                PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID)
                                        .as(countField), field)
                        .from(dslContext.select(PokerTournamentTable.TOURNAMENTS.asterisk(),
                                        DSL.rowNumber().over().orderBy(
                                                        PokerTournamentTable.TOURNAMENTS.START_DATE)
                                                .minus(1).div(interval)
                                                .as(subIndex)

                                ).from(PokerTournamentTable.TOURNAMENTS).where(DSL.and(conditionsArray))
                                .asTable(PokerTournamentTable.TOURNAMENTS)

                        )
                        .groupBy(subIndex)
                        .fetch();

        // The count is read through the count alias. The id and value are read through the fields
        // of the aliased subquery, which keeps the table's column names.
        List<Triplet<String, Integer, T>> chartData = result.stream().map(r -> Triplet.with(
                        r.getValue(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID), r.get(countField),
                        r.<T>getValue(field)
                ))
                .collect(Collectors.toList());

        // A leading triplet with a null id, count 0 and a null value is placed at index 0. The
        // returned list therefore has one more entry than there are buckets, and holds this single
        // entry when no tournament matches.
        chartData.add(0, Triplet.with(null, 0, null));

        return chartData;
    }

    // Converts each filter into one condition, keeping list order. Callers combine the array with
    // DSL.and, so all filters must hold at once. Buy-in and starred filters are recognised by
    // their filterID and cast to their concrete types; every other filter goes through the generic
    // field comparison. An empty list gives an empty array, which puts no restriction on the
    // query.
    @NotNull
    private Condition[] filtersToJooqConditions(List<GamesFilter> filters) {
        return filters
                .stream()
                .<Condition>map(f -> {
                    // The id match alone decides the cast, so a filter that reports
                    // GameBuyInFilter's id must really be a GameBuyInFilter, or a
                    // ClassCastException follows. The same holds for StarredFilter below.
                    if (f.getFilterID().equals(GameBuyInFilter.filterId)) {
                        var gameBuyInFilter = (GameBuyInFilter) f;
                        return createJooqFullBuyInFilter(gameBuyInFilter);
                    } else if (f.getFilterID().equals(StarredFilter.filterId)) {
                        var starredFilter = (StarredFilter) f;
                        return createJooqStarredFilter(starredFilter);
                    } else {
                        return createJooqFilterFromGamesFilter(f);
                    }
                })
                .toArray(Condition[]::new);
    }

    // Builds a two-level summary tree. The root query groups filtered tournaments by room,
    // username, buy-in, rake, currency and a computed initial-chips key. The key is -1 for the
    // GG_POKER and POKER_STARS rooms, so all their starting stacks share one root; for other rooms
    // it is INITIAL_CHIPS. FULL_BUY_IN and PRIZE_POOL are selected but not grouped on.
    @Override
    public List<GamesSummary> aggregateToSummaries(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        // GG Poker and PokerStars tournaments are not grouped by initial chips
        var rootSummaries = dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                        PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).as("numberOfTournaments"),
                        DSL.avg(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS).as(
                                PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.SPIN_EV).as(
                                PokerTournamentTable.TOURNAMENTS.SPIN_EV),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.POOL_EV).as(
                                PokerTournamentTable.TOURNAMENTS.POOL_EV),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CHIPS_WON).as(
                                PokerTournamentTable.TOURNAMENTS.CHIPS_WON),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CASH_WON).as(
                                PokerTournamentTable.TOURNAMENTS.CASH_WON),
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        PokerTournamentTable.TOURNAMENTS.PRIZE_POOL,
                        DSL.when(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(PokerRoom.GG_POKER)
                                .or(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(PokerRoom.POKER_STARS)), -1)
                                .otherwise(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS)
                                .as(initialChipsGroupingField)
                )
                .from(PokerTournamentTable.TOURNAMENTS)
                .where(DSL.and(filtersArray))
                .groupBy(initialChipsGroupingField, PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                        PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN, PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY
                )
                .fetch();

        // Each root row becomes a GamesSummary. aggregateToDetailedSummaries then runs one more
        // query for that root to fill its leaves, so R roots cost R + 1 queries in all. The
        // caller's original filters are passed along, not the root's conditions; the leaf query
        // adds equality filters for the root's key columns itself.
        return rootSummaries.map(r -> {
            var rootSummary = convertToRootTournamentsSummary(r);

            var leafSummaries = aggregateToDetailedSummaries(filters, rootSummary);

            return rootSummary.copy().withLeaves(leafSummaries);
        });
    }

    // Builds info-box rows in two passes over the filtered tournaments. The first pass takes only
    // WINAMAX tournaments with 300 initial chips and groups them by buy-in, rake, currency and
    // initial chips. The second pass takes rows outside that set and groups by buy-in, rake and
    // currency alone. Both kinds of entries are merged and sorted by the buy-in of their limit, so
    // they interleave by price.
    @Override
    public List<InfoBoxEntry> aggregateToInfoBoxEntries(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        // Winamax tournaments with 300 initial chips are additionally grouped by initial chips
        Condition withWinamaxCondition =
                (DSL.and(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS.eq(300))
                        .and(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(PokerRoom.WINAMAX)));
        // daysPlayed counts distinct values of startDate integer-divided by 86400, the number of
        // seconds in a day. If startDate holds epoch seconds, tournaments started 1000 and 80000
        // seconds after the same UTC midnight share one value, so a day with many tournaments
        // counts once. The column is named by string here, not through the table's field.
        var winamaxSummaries = dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS,
                        DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).as("numberOfTournaments"),
                        DSL.avg(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS).as(
                                "averageAdjustedChipsWinnings"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CASH_WON).as("totalCashWon"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.SPIN_EV).as("totalSpinEV"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.POOL_EV).as("totalPoolEV"),
                        DSL.countDistinct(DSL.field("startDate", Long.class).divide(86400)).as("daysPlayed")
                )
                .from(PokerTournamentTable.TOURNAMENTS)
                .where(DSL.and(filtersArray).and(withWinamaxCondition))
                .groupBy(
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS)
                .fetch();

        // Each entry gets the row's initial chips and BigDecimal.ZERO after the pool EV total.
        // findSecondsTaken gets the group's key, rebuilt as equality conditions on top of the
        // filters: buy-in and currency come from FULL_BUY_IN, and rake and initial chips from
        // their own columns. A FULL_BUY_IN without a currency matches rows stored with
        // Currency.NONE. Each group costs one more query that loads all of its tournaments.
        List<InfoBoxEntry> winamaxInfoBoxEntries = winamaxSummaries.map(r -> InfoBoxEntry.create(
                r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN),
                r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE),
                r.get("numberOfTournaments", Integer.class),
                r.get(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS),
                r.get("averageAdjustedChipsWinnings", Double.class),
                r.get("totalCashWon", BigDecimal.class),
                r.get("totalSpinEV", BigDecimal.class),
                r.get("totalPoolEV", BigDecimal.class),
                BigDecimal.ZERO,
                findSecondsTaken(
                        (DSL.and(filtersArray).and(withWinamaxCondition))
                                .and(PokerTournamentTable.TOURNAMENTS.BUY_IN.eq(
                                        r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN).getBuyIn()))
                                .and(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE.eq(
                                        r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE)))
                                .and(PokerTournamentTable.TOURNAMENTS.CURRENCY.eq(
                                        r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN)
                                                .getCurrency()
                                                .orElse(Currency.NONE)))
                                .and(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS.eq(
                                        r.get(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS)))),
                r.get("daysPlayed", Integer.class)
        ));

        // rootCondition negates the conjunction used above. A row for which both comparisons
        // evaluate to true or false therefore lands in exactly one of the two queries. A row where
        // a null makes a comparison unknown can fall into neither.
        Condition rootCondition =
                DSL.not(DSL.and(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(PokerRoom.WINAMAX),
                        PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS.eq(300)));
        var rootSummaries = dslContext.select(
                        PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).as("numberOfTournaments"),
                        DSL.avg(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS).as(
                                "averageAdjustedChipsWinnings"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CASH_WON).as("totalCashWon"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.SPIN_EV).as("totalSpinEV"),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.POOL_EV).as("totalPoolEV"),
                        DSL.countDistinct(DSL.field("startDate", Long.class).divide(86400)).as("daysPlayed")
                )
                .from(PokerTournamentTable.TOURNAMENTS)
                .where(DSL.and(filtersArray).and(rootCondition))
                .groupBy(
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY
                )
                .fetch();

        // These entries pass 0 as initial chips, because their groups span all stack sizes. Their
        // seconds are found the same way as in the first pass, but without the initial-chips
        // equality.
        List<InfoBoxEntry> infoBoxEntries = rootSummaries.map(r -> InfoBoxEntry.create(
                r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN),
                r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE),
                r.get("numberOfTournaments", Integer.class),
                0,
                r.get("averageAdjustedChipsWinnings", Double.class),
                r.get("totalCashWon", BigDecimal.class),
                r.get("totalSpinEV", BigDecimal.class),
                r.get("totalPoolEV", BigDecimal.class),
                BigDecimal.ZERO,
                findSecondsTaken((DSL.and(filtersArray).and(rootCondition))
                        .and(PokerTournamentTable.TOURNAMENTS.BUY_IN.eq(
                                r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN).getBuyIn()))
                        .and(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE.eq(
                                r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE)))
                        .and(PokerTournamentTable.TOURNAMENTS.CURRENCY.eq(
                                r.get(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN)
                                        .getCurrency()
                                        .orElse(Currency.NONE)))),
                r.get("daysPlayed", Integer.class)
        ));

        // Stream.sorted is stable on this ordered stream, so entries with equal buy-ins keep their
        // concatenation order, with entries from the second pass before the WINAMAX ones.
        return Stream.concat(infoBoxEntries.stream(), winamaxInfoBoxEntries.stream())
                .sorted(Comparator.comparing(i -> i.getLimit().getBuyIn()))
                .collect(Collectors.toList());
    }

    // Loads all tournaments matching the condition, maps them to the domain type, and sums their
    // lengths with PokerTournamentsTotal.calculateTotalLengthInSeconds. A computed total of 0 is
    // returned as 1.
    private Long findSecondsTaken(Condition condition) {
        org.jooq.Result<org.jooq.Record> records = dslContext.select(PokerTournamentTable.TOURNAMENTS.fields()).from(
                        PokerTournamentTable.TOURNAMENTS).where(condition)
                .orderBy(PokerTournamentTable.TOURNAMENTS.START_DATE.asc()).fetch();

        List<PokerTournament> tournaments =
                records.stream().map(this::convertToDomainTournament).collect(Collectors.toList());

        long totalLength = PokerTournamentsTotal.calculateTotalLengthInSeconds(tournaments);

        return totalLength == 0 ? 1 : totalLength;
    }

    // Upserts tournaments without touching their hands, consuming the iterable once in chunks of
    // up to 1000. Each chunk is merged with stored versions by populateTournaments, one lookup per
    // tournament, then written as a single multi-row insert with an ON CONFLICT update. The result
    // adds up the affected-row counts returned by each execute. For example, 2500 tournaments give
    // chunks of 1000, 1000 and 500. An empty iterable runs no query and returns 0.
    @Override
    public int saveAll(Iterable<PokerTournament> e) {
        Iterator<PokerTournament> iterator = e.iterator();
        int totalRowsAffected = 0;

        while (iterator.hasNext()) {
            List<PokerTournament> chunk = new ArrayList<>();
            // Stops at 1000 items or when the iterator runs dry. The last chunk may be shorter but
            // is never empty, since the outer loop only runs while hasNext is true.
            for (int count = 0; iterator.hasNext() && count < 1000; count++) {
                chunk.add(iterator.next());
            }

            List<PokerTournament> tournaments = populateTournaments(chunk);

            // The statement is built by convertToBatchInsertTournamentsQuery and executed here, so
            // a failure in one chunk leaves earlier chunks already written.
            int rows = convertToBatchInsertTournamentsQuery(tournaments).execute();
            totalRowsAffected += rows;
        }

        return totalRowsAffected;
    }

    // Works like saveAll, but after each tournament chunk is upserted, its hands are upserted too.
    // The tournament rows of a chunk are always written before its hands. Hand writes are split
    // into sub-batches of 1000, whatever the number of tournaments they came from. For example,
    // 1000 tournaments with 20 hands each give 20000 hands and 20 hand statements. The return
    // value adds tournament and hand row counts together.
    @Override
    public int saveAllWithHands(Iterable<PokerTournament> e) {
        Iterator<PokerTournament> iterator = e.iterator();
        int totalRowsAffected = 0;
        while (iterator.hasNext()) {
            List<PokerTournament> tournamentChunk = new ArrayList<>();
            for (int count = 0; iterator.hasNext() && count < 1000; count++) {
                tournamentChunk.add(iterator.next());
            }

            List<PokerTournament> tournaments = populateTournaments(tournamentChunk);

            // Hands are taken from each merged tournament's games and dirty games together, and
            // deduplicated with distinct, which relies on PokerTrackerGame equality.
            // populateTournaments may have replaced a tournament with
            // existing.updateTournament(incoming), so these are the merged tournament's hands,
            // which need not be the caller's.
            List<PokerTrackerGame> allGames = tournaments.stream()
                    .flatMap(t -> Stream.concat(t.getGames().stream(), t.getDirtyGames().stream()))
                    .distinct()
                    .toList();

            int insertedTournaments = convertToBatchInsertTournamentsQuery(tournaments).execute();
            totalRowsAffected += insertedTournaments;

            int handBatchSize = 1000;
            // subList gives a view without copying. The bound min(i + 1000, size) handles the last
            // partial slice: 2300 hands give slices 0 to 999, 1000 to 1999 and 2000 to 2299.
            for (int i = 0; i < allGames.size(); i += handBatchSize) {
                List<PokerTrackerGame> handSubBatch = allGames.subList(i,
                        Math.min(i + handBatchSize, allGames.size()));

                int insertedHands = convertToHandsInsertQuery(handSubBatch).execute();
                totalRowsAffected += insertedHands;
            }
        }
        return totalRowsAffected;
    }

    // Empties the tournaments table and then the hands table, using two separate statements.
    @Override
    public void clear() {
        dslContext.deleteFrom(PokerTournamentTable.TOURNAMENTS).execute();
        dslContext.deleteFrom(PokerGameTable.HANDS).execute();
    }

    // Replaces the starred set for one room and username within a date range. First, each hand of
    // that room and user whose GAME_DATE lies between since and until, both inclusive, is
    // unstarred. Then each hand whose GAME_ID is in starredGames is starred. The order matters:
    // reversed, the first update would wipe stars just set inside the range. Listed ids are
    // starred even if they fall outside the range or belong to another user, and an empty list
    // only clears.
    @Override
    public void updateStarredGames(String pokerRoom, String nickName,
                                   List<String> starredGames, Instant since, Instant until) {
        // This select is not run on its own; it is embedded as the IN subquery of the first
        // update.
        SelectConditionStep<Record1<String>> updatedSelect = dslContext.select(
                        PokerGameTable.HANDS.GAME_ID).from(
                        PokerGameTable.HANDS)
                .join(PokerTournamentTable.TOURNAMENTS)
                .on(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(PokerGameTable.HANDS.TOURNAMENT_ID))
                .where(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(PokerRoom.getFromRoom(pokerRoom)))
                .and(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME.eq(nickName))
                .and(PokerGameTable.HANDS.GAME_DATE.between(since, until));

        dslContext.update(PokerGameTable.HANDS).set(PokerGameTable.HANDS.STARRED, false)
                .where(PokerGameTable.HANDS.GAME_ID.in(updatedSelect)).execute();

        dslContext.update(PokerGameTable.HANDS).set(PokerGameTable.HANDS.STARRED, true)
                .where(PokerGameTable.HANDS.GAME_ID.in(starredGames)).execute();

    }

    // Sets the sent flag on the given tournaments with one update keyed by id. Tournaments with no
    // stored row are ignored, and an empty list updates nothing.
    @Override
    public void flagAsSent(List<PokerTournament> tournaments) {
        List<String> ids =
                tournaments.stream().map(t -> t.getTournamentId().getId()).toList();

        dslContext.update(PokerTournamentTable.TOURNAMENTS)
                .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT, true)
                .where(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.in(ids)).execute();
    }

    // Clears the sent flag on each tournament whose start date is at or after fromInstant, making
    // those tournaments eligible for findAllToSyncIds again.
    @Override
    public void flagAsNotSent(Instant fromInstant) {
        dslContext.update(PokerTournamentTable.TOURNAMENTS)
                .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                .where(PokerTournamentTable.TOURNAMENTS.START_DATE.ge(fromInstant)).execute();
    }

    // Distinct currencies among the filtered tournaments, in the order the database returns them.
    @Override
    public List<Currency> findAllCurrencies(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        Result<Record1<Currency>> result =
                dslContext.selectDistinct(PokerTournamentTable.TOURNAMENTS.CURRENCY)
                        .from(PokerTournamentTable.TOURNAMENTS)
                        .where(DSL.and(filtersArray)).fetch();

        return result.stream().map(Record1::component1).collect(Collectors.toList());
    }

    // Distinct FULL_BUY_IN values among the filtered tournaments. The extra Java distinct also
    // collapses values that FullBuyIn.equals treats as the same even if their stored forms differ.
    @Override
    public List<FullBuyIn> findAllBuyIns(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        Result<Record1<FullBuyIn>> result =
                dslContext.selectDistinct(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN)
                        .from(PokerTournamentTable.TOURNAMENTS)
                        .where(DSL.and(filtersArray)).fetch();

        return result.stream().map(Record1::component1).distinct().collect(Collectors.toList());
    }

    // Distinct username and room pairs, so a name used in two rooms yields two values. Entries
    // whose username is the empty string are dropped.
    @Override
    public List<GameUsernameFilterValue> findAllUsernames(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        Result<Record2<String, PokerRoom>> result =
                dslContext.selectDistinct(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                                PokerTournamentTable.TOURNAMENTS.POKER_ROOM)
                        .from(PokerTournamentTable.TOURNAMENTS)
                        .where(DSL.and(filtersArray)).fetch();

        return result.stream().map(x -> new GameUsernameFilterValue(x.component1(), x.component2())).filter(c -> !c.username().equals("")).collect(Collectors.toList());
    }

    // Distinct starting stacks among the filtered tournaments, unsorted.
    @Override
    public List<Integer> findAllInitialChips(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        Result<Record1<Integer>> result =
                dslContext.selectDistinct(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS)
                        .from(PokerTournamentTable.TOURNAMENTS)
                        .where(DSL.and(filtersArray)).fetch();

        return result.stream().map(Record1::component1).collect(Collectors.toList());
    }

    // Combines one aggregate query with a full load of the filtered tournaments. SQL supplies the
    // count, buy-in sum, chips sum, average duration and adjusted-winnings sum. The total length
    // is computed in Java from findAll's list, loaded with the same filters. An aggregate without
    // GROUP BY returns exactly one row even when nothing matches, so findFirst finds it; in that
    // case the count is 0 and the sums are null.
    @Override
    public PokerTournamentsTotal findTournamentTotals(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);

        var result = dslContext.select(
                        DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.BUY_IN),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CHIPS_WON),
                        DSL.avg(PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS))
                .from(PokerTournamentTable.TOURNAMENTS).where(
                        DSL.and(filtersArray));

        // findAll runs the filters again and loads every matching tournament, so this step's cost
        // grows with the filtered set.
        List<PokerTournament> tournamentList = findAll(filters);
        long totalLengthInSeconds = PokerTournamentsTotal.calculateTotalLengthInSeconds(tournamentList);

        return result.fetch().stream().map(e -> convertToTotals(e, totalLengthInSeconds)).findFirst().get();
    }

    // Returns the START_TIME text of one matching tournament, or null when none match. The query
    // has no ORDER BY, so with several matches the database decides which row supplies the value.
    @Override
    public String findStartTime(List<GamesFilter> filters) {
        Condition[] filtersArray = filtersToJooqConditions(filters);
        return dslContext.select(PokerTournamentTable.TOURNAMENTS.START_TIME)
                .from(PokerTournamentTable.TOURNAMENTS).where(DSL.and(filtersArray)).limit(1)
                .fetchOptional(PokerTournamentTable.TOURNAMENTS.START_TIME)
                .orElse(null);
    }

    // Sets the region on each stored tournament of the room. Hand rows have no region column in
    // the shown code; convertToDomainGame reads the region through the join, so hands see the new
    // value too.
    @Override
    public void updateRegion(PokerRoom room, PokerRoomRegion region) {
        LOG.info("updateRegion: room={}, region={}", room, region);

        dslContext.update(PokerTournamentTable.TOURNAMENTS)
                .set(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION, region)
                .where(PokerTournamentTable.TOURNAMENTS.POKER_ROOM.eq(room))
                .execute();
    }

    // Reads the five aggregates by position, so their order must match the select in
    // findTournamentTotals: count, buy-in sum, chips sum, average duration, adjusted sum. A null
    // count, buy-in sum, winnings sum or average becomes zero. Net won per hour divides the chips
    // total by the total length in hours.
    private PokerTournamentsTotal convertToTotals(org.jooq.Record r, Long totalDurationInSeconds) {
        Integer size = r.getValue(0, Integer.class);
        BigDecimal totalBuyIn = r.getValue(1, BigDecimal.class);
        BigDecimal totalWinnings = r.getValue(2, BigDecimal.class);
        Long averageDuration = r.getValue(3, Long.class);
        BigDecimal totalAllInAdjustedEV = r.getValue(4, BigDecimal.class);

        BigDecimal netWonPerHour = BigDecimal.ZERO;
        if (totalDurationInSeconds != null && totalDurationInSeconds > 0) {
            // divide(divisor, RoundingMode) keeps the dividend's scale. A total of 1000 with scale
            // 0 over 5400 seconds, which is 1.5 hours, gives 666.67, rounded HALF_DOWN to 667. A
            // total of 500 over 7200 seconds gives 250. A null or non-positive length leaves the
            // rate at zero.
            BigDecimal totalDuration = BigDecimal.valueOf(totalDurationInSeconds / 3600.0);
            netWonPerHour = totalWinnings.divide(totalDuration, RoundingMode.HALF_DOWN);
        }

        return ImmutablePokerTournamentsTotal.builder()
                .numberOfTournaments(size == null ? 0 : size)
                .totalBuyIn(totalBuyIn == null ? BigDecimal.ZERO : totalBuyIn)
                .totalWinnings(totalWinnings == null ? BigDecimal.ZERO : totalWinnings)
                .totalAllInAdjustedEV(totalWinnings == null ? BigDecimal.ZERO : totalAllInAdjustedEV)
                .averageLengthInSeconds(averageDuration == null ? 0 : averageDuration)
                .totalLengthInSeconds(totalDurationInSeconds == null ? 0 : totalDurationInSeconds)
                .netWonPerHour(netWonPerHour)
                .build();
    }

    // Turns a buy-in filter into a comparison on the BUY_IN amount plus an equality on the first
    // value's currency, so it never matches across currencies. When the filter has a second field,
    // both operands point at BUY_IN and the second value's buy-in amount is used. With IN_INTERVAL
    // this forms a between range over buy-in amounts. The rake inside a FullBuyIn plays no part.
    public static <T> Condition createJooqFullBuyInFilter(GameBuyInFilter filter) {
        FullBuyIn firstValue = filter.getFirstValue();
        Optional<BigDecimal> secondValue =
                filter.getSecondValue().map(FullBuyIn::getBuyIn);
        Optional<Field<BigDecimal>> secondFieldOptional =
                (Optional<Field<BigDecimal>>) filter.getSecondField().map(
                        f -> PokerTournamentTable.TOURNAMENTS.BUY_IN);

        Condition baseJooqCondition =
                createJooqCondition(PokerTournamentTable.TOURNAMENTS.BUY_IN, firstValue.getBuyIn(), secondFieldOptional,
                        secondValue, filter.getFilterOperation());

        return DSL.and(baseJooqCondition,
                DSL.and(PokerTournamentTable.TOURNAMENTS.CURRENCY.eq(
                firstValue.findCurrency())));
    }

    // A true filter value keeps tournaments with at least one starred hand, through an IN subquery
    // over the tournaments-hands join. A false value adds no restriction, so unstarred tournaments
    // are not singled out. The subquery is built in both cases but embedded only when used.
    private <T> Condition createJooqStarredFilter(StarredFilter filter) {
        var shouldBeStarred = filter.filterValue();

        var starred = dslContext.select(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).from(
                        PokerTournamentTable.TOURNAMENTS).join(PokerGameTable.HANDS)
                .on(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.eq(
                        PokerGameTable.HANDS.TOURNAMENT_ID)).where(PokerGameTable.HANDS.STARRED.eq(true));

        if (shouldBeStarred) {
            return DSL.and(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID.in(starred));
        } else {
            return DSL.noCondition();
        }
    }

    // Time filters compare the START_TIME text instead of the filter's own field. Every other
    // filter is passed to createJooqCondition with its field, values and operation.
    private <T> Condition createJooqFilterFromGamesFilter(GamesFilter<T> gamesFilter) {
        Field<T> field = gamesFilter.getField();

        if (gamesFilter instanceof GameTimeFilter gameTimeFilter) {
            LocalTime timeStart = gameTimeFilter.getTimeStart();
            LocalTime timeEnd = gameTimeFilter.getTimeEnd();

            // A start after the end means the time range wraps around midnight
            if (timeStart.isAfter(timeEnd)) {
                // For example, 22:00 to 02:00 keeps start times from 22:00 on and up to 02:00. The
                // comparisons are on text, which sorts like time because LocalTime.toString and
                // the stored START_TIME both put zero-padded hours first.
                return (PokerTournamentTable.TOURNAMENTS.START_TIME.greaterOrEqual(timeStart.toString()))
                        .or(PokerTournamentTable.TOURNAMENTS.START_TIME.lessOrEqual(timeEnd.toString()));
            } else {
                // between is inclusive at both ends, so 09:00 to 17:00 keeps starts at exactly
                // 09:00 and 17:00. Equal start and end keep only that time.
                return PokerTournamentTable.TOURNAMENTS.START_TIME.between(timeStart.toString(), timeEnd.toString());
            }
        }

        return createJooqCondition(field, gamesFilter.filterValue(),
                gamesFilter.getSecondField(), gamesFilter.secondFilterValue(),
                gamesFilter.getFilterOperation());
    }


    // Maps a FilterOperation onto one jOOQ comparison of field with newValue. The or-equal
    // operations are written as lt or eq and gt or eq. IN_INTERVAL uses an inclusive between when
    // a second value exists and falls back to ge otherwise: 10 to 50 keeps 10 and 50, and a
    // missing upper bound keeps everything from 10 up. Any other operation throws a
    // RuntimeException with no message.
    public static <T> Condition createJooqCondition(
            Field<T> field, T newValue, Optional<Field<T>> secondFieldOptional,
            Optional<T> secondFilterValue, FilterOperation filterOperation) {
        switch (filterOperation) {
            case EQUALS_TO:

                // A second column is checked only when both its field and its value are present.
                // If either is missing, only the first comparison is made.
                if (secondFieldOptional.isPresent() && secondFilterValue.isPresent()) {
                    Field<T> secondField = DSL.field(secondFieldOptional.get());

                    return DSL.and(field.eq(DSL.val(newValue))).and(secondField.eq(DSL.val(secondFilterValue.get())));
                } else {
                    return DSL.and(field.eq(DSL.val(newValue)));
                }
            case NOT_EQUALS:
                return DSL.and(field.notEqual(newValue));

            case LESS_THAN:
                return DSL.and(field.lt(DSL.val(newValue)));

            case LESS_THAN_OR_EQUAL:
                return DSL.and(field.lt(DSL.val(newValue)).or(field.eq(DSL.val(newValue))));

            case GREATER_THAN:

                return DSL.and(field.gt(DSL.val(newValue)));
            case GREATER_THAN_OR_EQUAL:
                return DSL.and(field.gt(DSL.val(newValue)).or(field.eq(DSL.val(newValue))));

            case IN_INTERVAL:

                if (secondFilterValue.isPresent()) {
                    return DSL.and(field.between(newValue, secondFilterValue.get()));
                }
                return DSL.and(field.ge(DSL.val(newValue)));

            case STARTS_WITH:
                return DSL.and(field.startsWith(newValue));

            default:
                throw new RuntimeException();
        }
    }

    // Builds the statements to save one tournament. If a stored version exists, it is merged
    // through updateTournament first. A tournament upsert and a hand insert are then produced.
    // Dirty games, when there are any, replace the full game set as the hands to write.
    private List<Query> convertToFullQuery(PokerTournament tournament) {
        Optional<PokerTournament> existingTournament = findTournamentById(tournament.getTournamentId().getId());
        if (existingTournament.isPresent()) {
            tournament = existingTournament.get().updateTournament(tournament);
        }

        Optional<Query> tournamentQuery = Optional.of(convertTournamentToQuery(tournament));

        Set<PokerTrackerGame> games = tournament.getGames();
        if (!tournament.getDirtyGames().isEmpty()) {
            games = tournament.getDirtyGames();
        }
        List<Query> newGamesQueries = List.of(convertGameToQuery(games));

        tournamentQuery.ifPresent(newGamesQueries::add);

        return newGamesQueries;
    }

    // Builds a single-row upsert on TOURNAMENT_ID with literal values. Missing adjusted winnings,
    // prize pool, rake and spin EV are stored as zero, and FULL_BUY_IN is assembled from buy-in,
    // rake and currency. On conflict, each column is overwritten and WAS_TOURNAMENT_SENT is reset
    // to false, which returns the tournament to findAllToSyncIds.
    private Query convertTournamentToQuery(PokerTournament tournament) {
        String tournamentId = tournament.getTournamentId().getId();
        BigDecimal adjustedWinnings = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
        Integer winnings = tournament.getWinnings();
        BigDecimal prizePool = tournament.getPrizePool().orElse(BigDecimal.ZERO);
        BigDecimal buyIn = tournament.getBuyIn();
        BigDecimal rake = tournament.getRake().orElse(BigDecimal.ZERO);
        BigDecimal cashWon = tournament.getClearCashWinnings();
        Currency currency = tournament.getCurrency();
        FullBuyIn fullBuyIn = FullBuyIn.create(buyIn, rake, currency);
        PokerRoom pokerRoom = tournament.getPokerRoom();
        BigDecimal spinEv = tournament.getSpinEv().orElse(BigDecimal.ZERO);
        // START_TIME is the wall-clock time of the start instant in the tournament's own zone,
        // stored as LocalTime text. A start at 20:30 UTC in a zone one hour ahead is stored as
        // 21:30. The time filters compare against this text.
        LocalTime startTime = tournament.getStartDate().atZone(tournament.getTimeZone()).toLocalTime();

        return dslContext.insertInto(
                        PokerTournamentTable.TOURNAMENTS)
                .columns(
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.PRIZE_POOL,
                        PokerTournamentTable.TOURNAMENTS.START_DATE,
                        PokerTournamentTable.TOURNAMENTS.END_DATE,
                        PokerTournamentTable.TOURNAMENTS.GAME_TAG,
                        PokerTournamentTable.TOURNAMENTS.DATABASE_NAME,
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        PokerTournamentTable.TOURNAMENTS.CHIPS_WON,
                        PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS,
                        PokerTournamentTable.TOURNAMENTS.GAME_TYPE,
                        PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                        PokerTournamentTable.TOURNAMENTS.HERO_FINISH,
                        PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                        PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION,
                        PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS,
                        PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS,
                        PokerTournamentTable.TOURNAMENTS.TIME_ZONE,
                        PokerTournamentTable.TOURNAMENTS.CASH_WON,
                        PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED,
                        PokerTournamentTable.TOURNAMENTS.SPIN_EV,
                        PokerTournamentTable.TOURNAMENTS.SHOWDOWN,
                        PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN,
                        PokerTournamentTable.TOURNAMENTS.POOL_EV,
                        PokerTournamentTable.TOURNAMENTS.START_TIME)
                .values(tournamentId, buyIn, fullBuyIn, rake, prizePool, tournament.getStartDate(),
                        tournament.getEndDate(), tournament.getGameTag(), tournament.getDatabaseName(), currency,
                        winnings, adjustedWinnings, tournament.getGameType(), tournament.getGameUsername(),
                        tournament.getHeroFinishPosition(), pokerRoom, tournament.getPokerRoomRegion(),
                        tournament.getInitialChips(), tournament.getLengthInSeconds(), tournament.getTimeZone(),
                        cashWon, tournament.getWasTournamentAbandoned(), spinEv, tournament.getShowdownChips(),
                        tournament.getNoShowdownChips(),
                        tournament.getPoolEv(),
                        startTime.toString()
                )
                .onConflict(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID)
                .doUpdate()
                .set(PokerTournamentTable.TOURNAMENTS.BUY_IN, buyIn)
                .set(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN, fullBuyIn)
                .set(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE, rake)
                .set(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL, prizePool)
                .set(PokerTournamentTable.TOURNAMENTS.START_DATE, tournament.getStartDate())
                .set(PokerTournamentTable.TOURNAMENTS.END_DATE, tournament.getEndDate())
                .set(PokerTournamentTable.TOURNAMENTS.GAME_TAG, tournament.getGameTag())
                .set(PokerTournamentTable.TOURNAMENTS.DATABASE_NAME, tournament.getDatabaseName())
                .set(PokerTournamentTable.TOURNAMENTS.CURRENCY, currency)
                .set(PokerTournamentTable.TOURNAMENTS.CHIPS_WON, winnings)
                .set(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS, adjustedWinnings)
                .set(PokerTournamentTable.TOURNAMENTS.GAME_TYPE, tournament.getGameType())
                .set(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME, tournament.getGameUsername())
                .set(PokerTournamentTable.TOURNAMENTS.HERO_FINISH, tournament.getHeroFinishPosition())
                .set(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, pokerRoom)
                .set(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION, tournament.getPokerRoomRegion())
                .set(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS, tournament.getInitialChips())
                .set(PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS, tournament.getLengthInSeconds())
                .set(PokerTournamentTable.TOURNAMENTS.TIME_ZONE, tournament.getTimeZone())
                .set(PokerTournamentTable.TOURNAMENTS.CASH_WON, cashWon)
                .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED,
                        tournament.getWasTournamentAbandoned())
                .set(PokerTournamentTable.TOURNAMENTS.SPIN_EV, spinEv)
                .set(PokerTournamentTable.TOURNAMENTS.SHOWDOWN, tournament.getShowdownChips())
                .set(PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN, tournament.getNoShowdownChips())
                .set(PokerTournamentTable.TOURNAMENTS.POOL_EV, tournament.getPoolEv())
                .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                .set(PokerTournamentTable.TOURNAMENTS.START_TIME, startTime.toString());
    }

    // Builds one multi-row insert for the given hands that skips rows whose key already exists.
    // Unlike convertToHandsInsertQuery, which overwrites, stored hands are left as they are here.
    // Each game must carry a tournament id, since Optional.get throws otherwise.
    private Query convertGameToQuery(Set<PokerTrackerGame> trackerGames) {
        org.jooq.InsertValuesStep15<PokerGameRecord, String, String, String, Instant, ZonedDateTime, Game, GameType, Double, Player.Position, String, Integer, BigDecimal, Integer, Integer, Boolean> insert =
                dslContext.insertInto(
                        PokerGameTable.HANDS,
                        PokerGameTable.HANDS.GAME_ID,
                        PokerGameTable.HANDS.TOURNAMENT_ID,
                        PokerGameTable.HANDS.HAND_ID,
                        PokerGameTable.HANDS.GAME_DATE,
                        PokerGameTable.HANDS.ZONED_GAME_DATE,
                        PokerGameTable.HANDS.GAME,
                        PokerGameTable.HANDS.GAME_TYPE,
                        PokerGameTable.HANDS.EFF_STACK_IN_BB,
                        PokerGameTable.HANDS.HERO_POSITION,
                        PokerGameTable.HANDS.SEQUENCE,
                        PokerGameTable.HANDS.CHIPS_WON,
                        PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS,
                        PokerGameTable.HANDS.SHOWDOWN,
                        PokerGameTable.HANDS.NO_SHOWDOWN,
                        PokerGameTable.HANDS.STARRED
                );

        // Each values call adds one row to the same statement.
        for (PokerTrackerGame trackerGame : trackerGames) {
            Game game = trackerGame.getGame();
            Instant gameDate = trackerGame.getGameDate();
            // Missing values fall back as follows: the zoned date to the game date at UTC,
            // winnings and adjusted winnings to 0, showdown and no-showdown chips to -1, and
            // starred to false.
            ZonedDateTime zonedGameDate = trackerGame.getZonedDateTime().orElse(trackerGame.getGameDate().atZone(
                    ZoneOffset.UTC));
            Player.Position heroPosition = trackerGame.getHeroPosition();
            GameType gameType = trackerGame.getGameType();
            double initialStackInBB = trackerGame.getInitialEffStackInBB();
            String tournamentId = trackerGame.getTournamentId().get().getId();
            Integer winnings = trackerGame.getWinnings().orElse(0);
            BigDecimal allInAdjusted = BigDecimal.valueOf(trackerGame.getAllinAdjustedWinnings().orElse(0d));
            Integer showdownChips = trackerGame.getShowdownChips().orElse(-1);
            Integer noShowdownChips = trackerGame.getNoShowdownChips().orElse(-1);
            Boolean starred = trackerGame.getStarred().orElse(false);

            insert = insert.values(trackerGame.getGameId(), tournamentId,
                    trackerGame.getHandId(), gameDate, zonedGameDate, game, gameType,
                    initialStackInBB, heroPosition,
                    trackerGame.getGameSequence(), winnings, allInAdjusted,
                    showdownChips, noShowdownChips,
                    starred
            );
        }

        return insert.onConflictDoNothing();
    }

    // Maps a tournaments row to an immutable tournament with an empty games list. Callers that
    // need hands attach them with copy().withGames. Any record holding the tournament columns
    // works, joined rows included.
    private PokerTournament convertToDomainTournament(org.jooq.Record r) {
        PokerTournamentId tournamentId = PokerTournamentId.create(r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID));

        return ImmutablePokerTournament.builder()
                .tournamentId(tournamentId)
                .buyIn(r.get(PokerTournamentTable.TOURNAMENTS.BUY_IN))
                .rake(r.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE))
                .prizePool(r.get(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL))
                .startDate(r.get(PokerTournamentTable.TOURNAMENTS.START_DATE))
                .endDate(r.get(PokerTournamentTable.TOURNAMENTS.END_DATE))
                .gameTag(r.get(PokerTournamentTable.TOURNAMENTS.GAME_TAG))
                .databaseName(r.get(PokerTournamentTable.TOURNAMENTS.DATABASE_NAME))
                .currency(r.get(PokerTournamentTable.TOURNAMENTS.CURRENCY))
                .winnings(r.get(PokerTournamentTable.TOURNAMENTS.CHIPS_WON))
                .allinAdjustedWinnings(r.get(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS))
                .gameType(r.get(PokerTournamentTable.TOURNAMENTS.GAME_TYPE))
                .gameUsername(r.get(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME))
                .heroFinishPosition(r.get(PokerTournamentTable.TOURNAMENTS.HERO_FINISH))
                .pokerRoom(r.get(PokerTournamentTable.TOURNAMENTS.POKER_ROOM))
                .pokerRoomRegion(r.get(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION))
                .initialChips(r.get(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS))
                .timeZone(r.get(PokerTournamentTable.TOURNAMENTS.TIME_ZONE))
                .wasTournamentAbandoned(r.get(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED))
                .games(List.of())
                .cashWinnings(r.get(PokerTournamentTable.TOURNAMENTS.CASH_WON))
                .spinEv(r.get(PokerTournamentTable.TOURNAMENTS.SPIN_EV))
                .showdownChips(r.get(PokerTournamentTable.TOURNAMENTS.SHOWDOWN))
                .noShowdownChips(r.get(PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN))
                .poolEv(r.get(PokerTournamentTable.TOURNAMENTS.POOL_EV))
                .build();
    }

    // Maps a joined tournaments-hands row to a hand. Buy-in, rake, currency, prize pool, tag,
    // database name, username, room and region come from the tournament side, so a row without
    // those columns cannot be mapped. EFF_STACK_IN_BB is read as an Integer. Prize pool and
    // showdown values become Optionals that are empty when the column is null.
    private PokerTrackerGame convertToDomainGame(org.jooq.Record e) {
        BigDecimal rakeAmount = e.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE, BigDecimal.class);
        BigDecimal buyInAmount = e.get(PokerTournamentTable.TOURNAMENTS.BUY_IN);
        Optional<BigDecimal> prizePool = Optional.ofNullable(
                e.get(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL, BigDecimal.class));
        Currency currency = e.get(PokerTournamentTable.TOURNAMENTS.CURRENCY, Currency.class);

        return ImmutablePokerTrackerGame.builder()
                .gameId(e.get(PokerGameTable.HANDS.GAME_ID, String.class))
                .gameDate(e.get(PokerGameTable.HANDS.GAME_DATE, Instant.class))
                .gameTag(e.get(PokerTournamentTable.TOURNAMENTS.GAME_TAG, String.class))
                .databaseName(e.get(PokerTournamentTable.TOURNAMENTS.DATABASE_NAME, String.class))
                .game(e.get(PokerGameTable.HANDS.GAME, Game.class))
                .gameType(e.get(PokerGameTable.HANDS.GAME_TYPE, GameType.class))
                .initialEffStackInBB(e.get(PokerGameTable.HANDS.EFF_STACK_IN_BB, Integer.class))
                .heroPosition(e.get(PokerGameTable.HANDS.HERO_POSITION, Player.Position.class))
                .gameBuyIn(buyInAmount)
                .rakeAmount(rakeAmount)
                .currency(currency)
                .tournamentId(
                        PokerTournamentId.create(e.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID, String.class)))
                .winnings(e.get(PokerGameTable.HANDS.CHIPS_WON, Integer.class))
                .allinAdjustedWinnings(
                        e.get(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS, BigDecimal.class).doubleValue())
                .gameSequence(e.get(PokerGameTable.HANDS.SEQUENCE, String.class))
                .handId(e.get(PokerGameTable.HANDS.HAND_ID, String.class))
                .gameUsername(e.get(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME, String.class))
                .pokerRoom(e.get(PokerTournamentTable.TOURNAMENTS.POKER_ROOM))
                .pokerRoomRegion(e.get(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION))
                .starred(e.get(PokerGameTable.HANDS.STARRED, Boolean.class))
                .prizePool(prizePool)
                .showdownChips(Optional.ofNullable(e.get(PokerGameTable.HANDS.SHOWDOWN)))
                .noShowdownChips(Optional.ofNullable(e.get(PokerGameTable.HANDS.NO_SHOWDOWN)))
                .build();
    }

    // Computes the leaves under one root summary. It copies the caller's filters and adds equality
    // filters for the root's room, username, buy-in, rake and currency. For rooms other than
    // GG_POKER and POKER_STARS it also adds the starting chips, when present. It then groups the
    // matching tournaments by initial chips and prize pool. A root with starting chips 300 yields
    // leaves for that stack only, split by prize pool; a GG_POKER root yields one leaf per stack
    // and prize-pool pair.
    private List<GamesSummary> aggregateToDetailedSummaries(
            List<GamesFilter> oldFilters,
            GamesSummary rootSummary) {
        // A new list is built because the caller's filter list is reused for each root in
        // aggregateToSummaries and must not collect one root's filters.
        ArrayList<GamesFilter> newFilters = new ArrayList<>(oldFilters);

        List<GamesFilter> summariesFilters = List.of(
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO,
                        rootSummary.getPokerRoom(), Optional.empty()),
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME, FilterOperation.EQUALS_TO,
                        rootSummary.getHeroName(), Optional.empty()),
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.BUY_IN, FilterOperation.EQUALS_TO,
                        rootSummary.getBuyIn(), Optional.empty()),
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE, FilterOperation.EQUALS_TO,
                        rootSummary.getRake(), Optional.empty()),
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        FilterOperation.EQUALS_TO,
                        rootSummary.getCurrency(), Optional.empty())
        );

        newFilters.addAll(summariesFilters);

        Optional<Integer> startingChips = rootSummary.getStartingChips();

        // For GG_POKER and POKER_STARS roots, startingChips is already empty because their
        // grouping key is -1, so the room test repeats that exclusion.
        if (!rootSummary.getPokerRoom().equals(PokerRoom.GG_POKER) && !rootSummary.getPokerRoom()
                .equals(PokerRoom.POKER_STARS) && startingChips.isPresent()) {
            newFilters.add(
                    new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS, FilterOperation.EQUALS_TO,
                            startingChips.get(), Optional.empty()));
        }

        Condition[] filtersArray = filtersToJooqConditions(newFilters);

        var leafSummaries = dslContext.select(PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                        PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                        PokerTournamentTable.TOURNAMENTS.BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                        PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                        PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS,
                        DSL.count(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID).as("numberOfTournaments"),
                        DSL.avg(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS).as(
                                PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.SPIN_EV).as(
                                PokerTournamentTable.TOURNAMENTS.SPIN_EV),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.POOL_EV).as(
                                PokerTournamentTable.TOURNAMENTS.POOL_EV),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CASH_WON).as(
                                PokerTournamentTable.TOURNAMENTS.CASH_WON),
                        DSL.sum(PokerTournamentTable.TOURNAMENTS.CHIPS_WON).as(
                                PokerTournamentTable.TOURNAMENTS.CHIPS_WON),
                        PokerTournamentTable.TOURNAMENTS.CURRENCY,
                        PokerTournamentTable.TOURNAMENTS.PRIZE_POOL)
                .from(PokerTournamentTable.TOURNAMENTS)
                .where(DSL.and(filtersArray))
                .groupBy(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS, PokerTournamentTable.TOURNAMENTS.PRIZE_POOL)
                .fetch();

        return leafSummaries.map(this::convertToLeafTournamentSummary);
    }

    // Reuses the root converter, which finds no grouping column in a leaf row and so leaves
    // startingChips empty. It then sets startingChips from INITIAL_CHIPS, and a multiplier text
    // from Formatters built from buy-in and prize pool.
    private GamesSummary convertToLeafTournamentSummary(org.jooq.Record record) {
        BigDecimal buyInAmount = record.get(PokerTournamentTable.TOURNAMENTS.BUY_IN);
        Optional<BigDecimal> prizePool = Optional.ofNullable(
                record.get(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL, BigDecimal.class));

        String multiplier = Formatters.formatGameMultiplier(buyInAmount, prizePool);
        Integer startingChips = record.get(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS, Integer.class);

        return convertToRootTournamentsSummary(record).copy()
                .withMultiplier(multiplier).withStartingChips(startingChips);
    }

    // Shared by root and leaf rows. The queries alias the averaged adjusted winnings and the
    // summed amounts with their source column names, so they are read here through the same table
    // fields. startingChips comes from the grouping column only when the row has one: a root key
    // of 2000 gives 2000, while -1 gives empty.
    private GamesSummary convertToRootTournamentsSummary(org.jooq.Record record) {
        PokerRoom pokerRoom = record.get(PokerTournamentTable.TOURNAMENTS.POKER_ROOM);
        String heroName = record.get(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME, String.class);

        BigDecimal buyInAmount = record.get(PokerTournamentTable.TOURNAMENTS.BUY_IN);
        BigDecimal rake = record.get(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE);
        Currency currency = record.get(PokerTournamentTable.TOURNAMENTS.CURRENCY);

        String fullBuyIn = Formatters.formatGameBuyInWithRake(buyInAmount, Optional.of(rake), currency);

        Integer gameCount = record.get("numberOfTournaments", Integer.class);
        BigDecimal cEv = record.get(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS);
        BigDecimal cashWon = record.get(PokerTournamentTable.TOURNAMENTS.CASH_WON);
        BigDecimal spinEv = record.get(PokerTournamentTable.TOURNAMENTS.SPIN_EV);
        BigDecimal poolEv = record.get(PokerTournamentTable.TOURNAMENTS.POOL_EV);
        Integer winnings = record.get(PokerTournamentTable.TOURNAMENTS.CHIPS_WON, Integer.class);

        // The grouping column is looked up by name first, because leaf rows lack it and record.get
        // fails for a field the record does not contain.
        boolean containsFiltrationRow = record.fieldsRow().$fields().stream().anyMatch(
                f -> f.$name().equals(initialChipsGroupingField.$name()));

        Optional<Integer> startingChips = Optional.empty();
        if (containsFiltrationRow) {
            Integer initialChips = record.get(initialChipsGroupingField);
            // Only positive keys become a starting stack; -1 and 0 give empty.
            startingChips = initialChips > 0 ? Optional.of(initialChips) : Optional.empty();
        }

        return ImmutableGamesSummary.builder()
                .pokerRoom(pokerRoom)
                .heroName(heroName)
                .buyIn(buyInAmount)
                .rake(rake)
                .currency(currency)
                .fullBuyIn(fullBuyIn)
                .startingChips(Optional.empty())
                .gameCount(gameCount)
                .cEv(cEv.doubleValue())
                .spinEv(spinEv)
                .poolEv(poolEv)
                .evDeal(BigDecimal.ZERO)
                .winnings(winnings)
                .multiplier(Optional.empty())
                .cashWinnings(cashWon)
                .startingChips(startingChips).build();
    }

    // Builds one multi-row upsert for the given tournaments, using the same defaults as
    // convertTournamentToQuery. On a TOURNAMENT_ID conflict, each column takes the incoming value
    // through DSL.excluded, which refers to the row that failed to insert, so one statement serves
    // many tournaments. WAS_TOURNAMENT_SENT is forced back to false. Errors while building are
    // rethrown as RuntimeException; the caller executes the query.
    public org.jooq.Query convertToBatchInsertTournamentsQuery(List<PokerTournament> tournaments) {
        try {
            var insert = dslContext.insertInto(
                            PokerTournamentTable.TOURNAMENTS,
                            PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID,
                            PokerTournamentTable.TOURNAMENTS.BUY_IN,
                            PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                            PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                            PokerTournamentTable.TOURNAMENTS.PRIZE_POOL,
                            PokerTournamentTable.TOURNAMENTS.START_DATE,
                            PokerTournamentTable.TOURNAMENTS.END_DATE,
                            PokerTournamentTable.TOURNAMENTS.GAME_TAG,
                            PokerTournamentTable.TOURNAMENTS.DATABASE_NAME,
                            PokerTournamentTable.TOURNAMENTS.CURRENCY,
                            PokerTournamentTable.TOURNAMENTS.CHIPS_WON,
                            PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS,
                            PokerTournamentTable.TOURNAMENTS.GAME_TYPE,
                            PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                            PokerTournamentTable.TOURNAMENTS.HERO_FINISH,
                            PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                            PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION,
                            PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS,
                            PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS,
                            PokerTournamentTable.TOURNAMENTS.TIME_ZONE,
                            PokerTournamentTable.TOURNAMENTS.CASH_WON,
                            PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED,
                            PokerTournamentTable.TOURNAMENTS.SPIN_EV,
                            PokerTournamentTable.TOURNAMENTS.SHOWDOWN,
                            PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN,
                            PokerTournamentTable.TOURNAMENTS.POOL_EV,
                            PokerTournamentTable.TOURNAMENTS.START_TIME
                    );

            // Each tournament adds one row. saveAll and saveAllWithHands pass at most 1000
            // tournaments per call, which bounds the statement's size.
            for (PokerTournament tournament : tournaments) {
                String tournamentId = tournament.getTournamentId().getId();
                BigDecimal adjustedWinnings = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
                Integer winnings = tournament.getWinnings();
                BigDecimal prizePool = tournament.getPrizePool().orElse(BigDecimal.ZERO);
                BigDecimal buyIn = tournament.getBuyIn();
                BigDecimal rake = tournament.getRake().orElse(BigDecimal.ZERO);
                BigDecimal cashWon = tournament.getClearCashWinnings();
                Currency currency = tournament.getCurrency();
                FullBuyIn fullBuyIn = FullBuyIn.create(buyIn, rake, currency);
                PokerRoom pokerRoom = tournament.getPokerRoom();
                BigDecimal spinEv = tournament.getSpinEv().orElse(BigDecimal.ZERO);
                LocalTime startTime = tournament.getStartDate().atZone(tournament.getTimeZone()).toLocalTime();

                insert = insert.values(
                        tournamentId,
                        buyIn,
                        fullBuyIn,
                        rake,
                        prizePool,
                        tournament.getStartDate(),
                        tournament.getEndDate(),
                        tournament.getGameTag(),
                        tournament.getDatabaseName(),
                        currency,
                        winnings,
                        adjustedWinnings,
                        tournament.getGameType(),
                        tournament.getGameUsername(),
                        tournament.getHeroFinishPosition(),
                        pokerRoom,
                        tournament.getPokerRoomRegion(),
                        tournament.getInitialChips(),
                        tournament.getLengthInSeconds(),
                        tournament.getTimeZone(),
                        cashWon,
                        tournament.getWasTournamentAbandoned(),
                        spinEv,
                        tournament.getShowdownChips(),
                        tournament.getNoShowdownChips(),
                        tournament.getPoolEv(),
                        startTime.toString()
                );
            }

            return insert
                    .onConflict(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_ID)
                    .doUpdate()
                    .set(PokerTournamentTable.TOURNAMENTS.BUY_IN,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.BUY_IN))
                    .set(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.FULL_BUY_IN))
                    .set(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.TOURNAMENT_RAKE))
                    .set(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.PRIZE_POOL))
                    .set(PokerTournamentTable.TOURNAMENTS.START_DATE,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.START_DATE))
                    .set(PokerTournamentTable.TOURNAMENTS.END_DATE,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.END_DATE))
                    .set(PokerTournamentTable.TOURNAMENTS.GAME_TAG,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.GAME_TAG))
                    .set(PokerTournamentTable.TOURNAMENTS.DATABASE_NAME,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.DATABASE_NAME))
                    .set(PokerTournamentTable.TOURNAMENTS.CURRENCY,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.CURRENCY))
                    .set(PokerTournamentTable.TOURNAMENTS.CHIPS_WON,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.CHIPS_WON))
                    .set(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS))
                    .set(PokerTournamentTable.TOURNAMENTS.GAME_TYPE,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.GAME_TYPE))
                    .set(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME))
                    .set(PokerTournamentTable.TOURNAMENTS.HERO_FINISH,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.HERO_FINISH))
                    .set(PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.POKER_ROOM))
                    .set(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.POKER_ROOM_REGION))
                    .set(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.INITIAL_CHIPS))
                    .set(PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.DURATION_IN_SECONDS))
                    .set(PokerTournamentTable.TOURNAMENTS.TIME_ZONE,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.TIME_ZONE))
                    .set(PokerTournamentTable.TOURNAMENTS.CASH_WON,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.CASH_WON))
                    .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_ABANDONED))
                    .set(PokerTournamentTable.TOURNAMENTS.SPIN_EV,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.SPIN_EV))
                    .set(PokerTournamentTable.TOURNAMENTS.SHOWDOWN,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.SHOWDOWN))
                    .set(PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.NO_SHOWDOWN))
                    .set(PokerTournamentTable.TOURNAMENTS.POOL_EV,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.POOL_EV))
                    .set(PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                    .set(PokerTournamentTable.TOURNAMENTS.START_TIME,
                            DSL.excluded(PokerTournamentTable.TOURNAMENTS.START_TIME));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Multi-row upsert of hands keyed by GAME_ID, with the same fallbacks as convertGameToQuery.
    // On conflict, each other column, STARRED included, takes the incoming value. Re-saving a hand
    // whose starred value is absent therefore sets it back to false, and stars set by
    // updateStarredGames survive only if the incoming game carries them.
    public org.jooq.Query convertToHandsInsertQuery(List<PokerTrackerGame> games) {
        try {
            var insert = dslContext.insertInto(
                    PokerGameTable.HANDS,
                    PokerGameTable.HANDS.GAME_ID,
                    PokerGameTable.HANDS.TOURNAMENT_ID,
                    PokerGameTable.HANDS.HAND_ID,
                    PokerGameTable.HANDS.GAME_DATE,
                    PokerGameTable.HANDS.ZONED_GAME_DATE,
                    PokerGameTable.HANDS.GAME,
                    PokerGameTable.HANDS.GAME_TYPE,
                    PokerGameTable.HANDS.EFF_STACK_IN_BB,
                    PokerGameTable.HANDS.HERO_POSITION,
                    PokerGameTable.HANDS.SEQUENCE,
                    PokerGameTable.HANDS.CHIPS_WON,
                    PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS,
                    PokerGameTable.HANDS.SHOWDOWN,
                    PokerGameTable.HANDS.NO_SHOWDOWN,
                    PokerGameTable.HANDS.STARRED
            );

            for (PokerTrackerGame trackerGame : games) {
                Instant gameDate = trackerGame.getGameDate();
                ZonedDateTime zonedGameDate = trackerGame.getZonedDateTime().orElse(
                        trackerGame.getGameDate().atZone(ZoneOffset.UTC));
                Player.Position heroPosition = trackerGame.getHeroPosition();
                GameType gameType = trackerGame.getGameType();
                double initialStackInBB = trackerGame.getInitialEffStackInBB();
                // getTournamentId returns an Optional, and get throws NoSuchElementException for a
                // hand without one. That ends the whole batch build, and the catch below rethrows
                // it wrapped.
                String tournamentId = trackerGame.getTournamentId().get().getId();
                Integer winnings = trackerGame.getWinnings().orElse(0);
                BigDecimal allInAdjusted = BigDecimal.valueOf(trackerGame.getAllinAdjustedWinnings().orElse(0d));
                Integer showdownChips = trackerGame.getShowdownChips().orElse(-1);
                Integer noShowdownChips = trackerGame.getNoShowdownChips().orElse(-1);
                Boolean starred = trackerGame.getStarred().orElse(false);

                insert = insert.values(
                        trackerGame.getGameId(),
                        tournamentId,
                        trackerGame.getHandId(),
                        gameDate,
                        zonedGameDate,
                        trackerGame.getGame(),
                        gameType,
                        initialStackInBB,
                        heroPosition,
                        trackerGame.getGameSequence(),
                        winnings,
                        allInAdjusted,
                        showdownChips,
                        noShowdownChips,
                        starred
                );
            }

            return insert
                    .onConflict(PokerGameTable.HANDS.GAME_ID)
                    .doUpdate()
                    .set(PokerGameTable.HANDS.TOURNAMENT_ID,
                            DSL.excluded(PokerGameTable.HANDS.TOURNAMENT_ID))
                    .set(PokerGameTable.HANDS.HAND_ID,
                            DSL.excluded(PokerGameTable.HANDS.HAND_ID))
                    .set(PokerGameTable.HANDS.GAME_DATE,
                            DSL.excluded(PokerGameTable.HANDS.GAME_DATE))
                    .set(PokerGameTable.HANDS.ZONED_GAME_DATE,
                            DSL.excluded(PokerGameTable.HANDS.ZONED_GAME_DATE))
                    .set(PokerGameTable.HANDS.GAME,
                            DSL.excluded(PokerGameTable.HANDS.GAME))
                    .set(PokerGameTable.HANDS.GAME_TYPE,
                            DSL.excluded(PokerGameTable.HANDS.GAME_TYPE))
                    .set(PokerGameTable.HANDS.EFF_STACK_IN_BB,
                            DSL.excluded(PokerGameTable.HANDS.EFF_STACK_IN_BB))
                    .set(PokerGameTable.HANDS.HERO_POSITION,
                            DSL.excluded(PokerGameTable.HANDS.HERO_POSITION))
                    .set(PokerGameTable.HANDS.SEQUENCE,
                            DSL.excluded(PokerGameTable.HANDS.SEQUENCE))
                    .set(PokerGameTable.HANDS.CHIPS_WON,
                            DSL.excluded(PokerGameTable.HANDS.CHIPS_WON))
                    .set(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS,
                            DSL.excluded(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS))
                    .set(PokerGameTable.HANDS.SHOWDOWN,
                            DSL.excluded(PokerGameTable.HANDS.SHOWDOWN))
                    .set(PokerGameTable.HANDS.NO_SHOWDOWN,
                            DSL.excluded(PokerGameTable.HANDS.NO_SHOWDOWN))
                    .set(PokerGameTable.HANDS.STARRED,
                            DSL.excluded(PokerGameTable.HANDS.STARRED));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Merges each incoming tournament with its stored version, using one findTournamentById per
    // tournament, which also loads that tournament's hands. When a stored version exists and
    // compareTournaments reports a difference, the result is existing.updateTournament(incoming).
    // When it reports them equal, or nothing is stored, the incoming object is returned unchanged.
    // The stream is sequential, and the result keeps input order.
    public List<PokerTournament> populateTournaments(Iterable<PokerTournament> tournaments) {
        return StreamSupport.stream(tournaments.spliterator(), false)
                .map(t -> {
                    Optional<PokerTournament> existingTournament = findTournamentById(
                            t.getTournamentId().getId());
                    if (existingTournament.isPresent() && !compareTournaments(t,
                            existingTournament.get())) {
                        t = existingTournament.get().updateTournament(t);
                    }

                    return t;
                })
                .toList();
    }

    // Reports whether two tournaments agree on id, finish position, chip winnings, cash winnings
    // and prize pool. Cash winnings and prize pool are compared with compareTo, so 5.0 and 5.00
    // are equal. An absent value on t2 counts as zero, but an absent value on t1 makes the result
    // false. So t1 cash 0 against an absent t2 cash compares equal, while both absent does not.
    public boolean compareTournaments(PokerTournament t1, PokerTournament t2) {
        return t1.getTournamentId().getId().equals(t2.getTournamentId().getId())
                && t1.getHeroFinishPosition().equals(t2.getHeroFinishPosition())
                && t1.getCashWinnings().map(w -> w.compareTo(
                        t2.getCashWinnings().orElse(BigDecimal.ZERO)) == 0)
                .orElse(false)
                && Objects.equals(t1.getWinnings(), t2.getWinnings())
                && t1.getPrizePool()
                .map(w -> w.compareTo(t2.getPrizePool().orElse(BigDecimal.ZERO)) == 0)
                .orElse(false);
    }
}
