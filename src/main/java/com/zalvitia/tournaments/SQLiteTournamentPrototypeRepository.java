/*
 * Persists tournament prototypes and their hands in two tables, PROTOTYPE_TOURNAMENTS and HANDS,
 * through the injected jOOQ DSLContext, and rebuilds domain objects from them. Reads map prototype
 * rows with convertToPrototype; findAllWithHands then runs one joined query per prototype and maps
 * each row with convertToDomainGame before attaching the hands to that prototype. Writes go the
 * other way: save flattens every prototype's games and issues one multi-row upsert for prototypes
 * keyed on TOURNAMENT_ID, then one for hands keyed on GAME_ID, so saving the same ids again
 * overwrites rows instead of adding new ones. Absent optional values are replaced with fixed
 * defaults on write, such as an empty game tag, zero winnings and -1 showdown chips.
 */
package com.zalvitia.tournaments;

import com.zalvitia.tournaments.data.ImmutablePokerTournamentPrototype;
import com.zalvitia.tournaments.data.PokerTournamentPrototype;
import com.zalvitia.tournaments.records.PokerGameRecord;
import com.zalvitia.tournaments.records.PokerGameTable;
import com.zalvitia.tournaments.records.PokerTournamentPrototypeRecord;
import com.zalvitia.tournaments.records.PokerTournamentPrototypeTable;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.ImmutablePokerTrackerGame;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.InsertValuesStep15;
import org.jooq.InsertValuesStep20;
import org.jooq.Query;
import org.jooq.Record;
import org.jooq.Record15;
import org.jooq.Record20;
import org.jooq.Result;
import org.jooq.ResultQuery;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own beyond injected collaborators; every public operation goes straight to
 * the database, and the convert helpers only build queries for the caller to execute.
 */
public class SQLiteTournamentPrototypeRepository implements TournamentPrototypesRepository {

    private static final Logger LOG = LoggerFactory.getLogger(SQLiteTournamentPrototypeRepository.class);

    @Inject
    DataSource dataSource;

    /**
     * Builds and executes every query in this class.
     */
    @Inject
    DSLContext dslContext;

    @Inject
    TournamentsRepository tournamentsRepository;

    /**
     * Returns prototypes without their games; an empty id list means all rows, not none.
     */
    @Override
    public List<PokerTournamentPrototype> findAll(List<String> tournamentIds) {

        // DSL.value(true).eq(true) renders a predicate that is always true, so an empty list
        // disables filtering; otherwise ids "A" and "B" become TOURNAMENT_ID IN ('A', 'B'). Ids
        // with no stored row simply match nothing.
        Condition condition = (tournamentIds.isEmpty() ?
                            DSL.value(true).eq(true) :
            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID.in(tournamentIds) );

        SelectConditionStep<Record> records = dslContext.select(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.fields())
                .from(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS)
                .where(condition);
        // fetch() materialises all matching rows at once, and each is then mapped to a prototype.
        return records.fetch().stream().map(this::convertToPrototype).toList();

    }

    /**
     * Counts prototype rows only; hands do not add to the number.
     */
    @Override
    public int count() {
        // SELECT COUNT(*) yields exactly one row with one column, so row 0, column 0 is always
        // present.
        return dslContext.selectCount().from(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS).fetch().get(0).get(0, Integer.class).intValue();
    }

    /**
     * Uses the same id filter as findAll, including the rule that an empty list selects every
     * prototype, but also loads each prototype's hands.
     */
    @Override
    public Iterable<PokerTournamentPrototype> findAllWithHands(List<String> tournamentIds) {

        Condition condition = (tournamentIds.isEmpty() ?
                DSL.value(true).eq(true) :
                PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID.in(tournamentIds) );

        SelectConditionStep<Record> records = dslContext.select(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.fields())
                .from(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS)
                .where(condition);
        // The returned Iterable is lazy: nothing runs until iterator() is called, and each call
        // re-executes the prototype query and then one hands query per prototype, so 3 matching
        // prototypes cost 1 + 3 queries per iteration. All prototype rows are fetched up front,
        // while the hands queries run one by one as the iterator is consumed.
        return () -> records.fetch().stream().map(this::convertToPrototype).<PokerTournamentPrototype>map(p ->{

          // Joining back to PROTOTYPE_TOURNAMENTS supplies the buy-in, rake, currency and room
          // columns that convertToDomainGame reads alongside each hand. Because this is an inner
          // join, a prototype with no hands gets an empty games list.
          ResultQuery<Record> query = dslContext.select(DSL.asterisk())
                    .from(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS)
                    .join(PokerGameTable.HANDS).on(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID.eq(PokerGameTable.HANDS.TOURNAMENT_ID))
                    .where(PokerGameTable.HANDS.TOURNAMENT_ID.eq(p.getTournamentId().getId()))
                    .orderBy(PokerGameTable.HANDS.GAME_DATE.asc());

            Result<Record> fetch = query
                    .fetch();

            // Row order from the GAME_DATE ascending sort is kept, so the games list is
            // chronological.
            List<PokerTrackerGame> hands = fetch.stream().map(this::convertToDomainGame).toList();

            // Replaces the games of the freshly mapped prototype, which convertToPrototype builds
            // without setting games.
            return p.copy().withGames(hands);

        }).iterator();

    }


    /**
     * Upserts the prototypes and all of their games; saving ids that already exist overwrites
     * those rows.
     */
    @Override
    public void save(List<PokerTournamentPrototype> prototypes) {

       // Hands of all prototypes are gathered into a single list so they go out in one statement;
       // each hand must carry its own tournament id, since convertToHandsInsertQuery reads it from
       // the game and not from the prototype it came with.
       List<PokerTrackerGame> hands = prototypes.stream().flatMap(p -> p.getGames().stream()).toList();

       // Prototypes are upserted before hands, as two separate statements; no transaction is
       // opened here, so if the hands statement fails the prototype rows already written stay
       // unless an enclosing transaction of the caller rolls them back.
       int insertedPrototypes = convertToBatchInsertPrototypesQuery(prototypes).execute();
       int insertedHands = convertToHandsInsertQuery(hands).execute();

       // The logged counts are the affected-row numbers returned by each execute call.
       LOG.debug("Saving {} prototypes, {} hands", insertedPrototypes, insertedHands);
    }

    /**
     * Deletes prototype rows by tournament id; rows in HANDS for those tournaments are not touched
     * here.
     */
    @Override
    public void remove(List<PokerTournamentPrototype> prototypes) {

        dslContext.deleteFrom(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS)
        .where(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID.in(
                prototypes.stream().map(PokerTournamentPrototype::getTournamentId).map(PokerTournamentId::getId).collect(Collectors.toList())))
                .execute();
    }

    @Override
    public void clear() {
        // Empties both tables with no filter, prototypes first and then hands.
        dslContext.deleteFrom(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS).execute();
        dslContext.deleteFrom(PokerGameTable.HANDS).execute();
    }

    /**
     * Maps one PROTOTYPE_TOURNAMENTS row to a prototype without games; used for each row fetched
     * by findAll and findAllWithHands.
     */
    private PokerTournamentPrototype convertToPrototype(Record r){
       // The stored string id is wrapped back into the PokerTournamentId that save unwrapped with
       // getId.
       PokerTournamentId tournamentId = PokerTournamentId.create(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID));

       return ImmutablePokerTournamentPrototype.builder()
               .tournamentId(tournamentId)
               .gameTag(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG))
               .databaseName(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME))
               .buyIn(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN))
               .rake(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE))
               .currency(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY))
               .fullBuyIn(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.FULL_BUY_IN))
               .gameUsername(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME))
               .chipsWon(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CHIPS_WON))
               .totalChips(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOTAL_CHIPS))
               .pokerRoom(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM))
               .pokerRoomRegion(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION))
               .gameType(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TYPE))
                .startDate(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.START_DATE))
                .endDate(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.END_DATE))
                .timeZone(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TIME_ZONE))
                   .chipsEvAdjustedWinnings(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.EV_ADJUSTED_CHIPS))
                   .showdownChips(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.SHOWDOWN))
                   .noShowdownChips(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN))
               .noShowdownChips(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN))
               .isTournamentFinished(r.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_FINISHED))

               .build();

    }

    /**
     * Builds one upsert per game followed by the prototype's own upsert, so the prototype query is
     * always the last element; a prototype with no games yields a one-element list.
     */
    private List<Query> convertToFullQuery(PokerTournamentPrototype prototype){

        Query tournamentQuery = convertToTournamentPrototype(prototype);

       List<Query> newGamesQueries =  prototype.getGames().stream().map(this::convertGameToQuery).collect(Collectors.toList());

        newGamesQueries.add(tournamentQuery);

       return newGamesQueries;

    }

    /**
     * Builds a single-row upsert for one prototype: all twenty columns go into one record that is
     * inserted, and on a TOURNAMENT_ID conflict the same record is written again, so every stored
     * column is replaced by the new values.
     */
    private Query convertToTournamentPrototype(PokerTournamentPrototype tournamentPrototype){

      // newRecord pairs fields with the values below by position, so both lists must stay in the
      // same order; an absent game tag is stored as an empty string, so it reads back as an empty
      // tag, not a missing one.
      Record20<String, String, String, BigDecimal, FullBuyIn, Currency, String, Integer, Integer, BigDecimal, PokerRoom, PokerRoomRegion, GameType, Instant, Instant, ZoneId, BigDecimal, Integer, Integer, Boolean> record =
              dslContext.newRecord(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.FULL_BUY_IN,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CHIPS_WON,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOTAL_CHIPS,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TYPE,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.START_DATE,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.END_DATE,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TIME_ZONE,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.EV_ADJUSTED_CHIPS,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.SHOWDOWN,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN,
                      PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_FINISHED)
                      .values(tournamentPrototype.getTournamentId().getId(),
                              tournamentPrototype.getGameTag().orElse(""),
                              tournamentPrototype.getDatabaseName(),
                              tournamentPrototype.getBuyIn(),
                              tournamentPrototype.getFullBuyIn(),
                              tournamentPrototype.getCurrency(),
                              tournamentPrototype.getGameUsername(),
                              tournamentPrototype.getChipsWon(),
                              tournamentPrototype.getTotalChips(),
                              tournamentPrototype.getRake(),
                              tournamentPrototype.getPokerRoom(),
                              tournamentPrototype.getPokerRoomRegion(),
                              tournamentPrototype.getGameType(),
                              tournamentPrototype.getStartDate(),
                              tournamentPrototype.getEndDate(),
                              tournamentPrototype.getTimeZone(),
                              tournamentPrototype.getChipsEvAdjustedWinnings(),
                              tournamentPrototype.getShowdownChips(),
                              tournamentPrototype.getNoShowdownChips(),
                              tournamentPrototype.getIsTournamentFinished());

        // Passing the record to both set calls makes the update branch write exactly what the
        // insert branch would have written.
        return dslContext.insertInto(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS)
                .set(record)
       .onConflict(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID).doUpdate()
                .set(record);

    }

    /**
     * Builds a single-row upsert into HANDS for one game keyed on GAME_ID, applying the same
     * defaults for missing values as convertToHandsInsertQuery.
     */
    private Query convertGameToQuery(PokerTrackerGame trackerGame){

      Game game = trackerGame.getGame();
      Instant gameDate = trackerGame.getGameDate();
        // Without a zoned time the game instant is placed at UTC, so the stored zoned value names
        // the same instant with offset Z.
        ZonedDateTime  zonedGameDate = trackerGame.getZonedDateTime().orElse(trackerGame.getGameDate().atZone(ZoneOffset.UTC));
      Player.Position heroPosition = trackerGame.getHeroPosition();
      GameType gameType = trackerGame.getGameType();
      double initialStackInBB = trackerGame.getInitialEffStackInBB();
      // Optional.get throws NoSuchElementException when the game has no tournament id, so only
      // games tied to a tournament can be written.
      String tournamentId = trackerGame.getTournamentId().get().getId();
       // Missing winnings are stored as 0.
       Integer winnings = trackerGame.getWinnings().orElse(0);
       // BigDecimal.valueOf goes through the decimal string of the double, so 1.5 is stored as 1.5
       // and a missing value as 0.0.
       BigDecimal allInAdjusted = BigDecimal.valueOf(trackerGame.getAllinAdjustedWinnings().orElse(0.0));
       // Missing showdown and non-showdown chips are written as -1, not null, so reading the hand
       // back yields Optional.of(-1) and not an empty Optional.
       Integer showdownChips = trackerGame.getShowdownChips().orElse(-1);
       Integer noShowdownChips = trackerGame.getNoShowdownChips().orElse(-1);
       // Missing starred flag is stored as false.
       Boolean starred = trackerGame.getStarred().orElse(false);

        // As with the prototype record, the fifteen fields and the fifteen values below are paired
        // by position.
        Record15<String, String, String, Instant, ZonedDateTime, Game, GameType, Double, Player.Position, String, Integer, BigDecimal, Integer, Integer, Boolean> record =
                dslContext.newRecord(PokerGameTable.HANDS.GAME_ID,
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
                        PokerGameTable.HANDS.STARRED)
                        .values(trackerGame.getGameId(),
                                tournamentId,
                                trackerGame.getHandId(),
                                gameDate,
                                zonedGameDate,
                                game,
                                gameType,
                                initialStackInBB,
                                heroPosition,
                                trackerGame.getGameSequence(),
                                winnings,
                                allInAdjusted,
                                showdownChips,
                                noShowdownChips,
                                starred);

                        // On a GAME_ID conflict the whole record, TOURNAMENT_ID included,
                        // overwrites the stored hand.
                        return dslContext.insertInto(PokerGameTable.HANDS)
                                .set(record)
                .onConflict(PokerGameTable.HANDS.GAME_ID).doUpdate()
                        .set(record);
    }

    /**
     * Maps one row of the prototype-hands join to a game: hand columns come from HANDS, while
     * buy-in, rake, currency, tag, database name, username, room and region come from the joined
     * prototype row. Both table classes expose fields named TOURNAMENT_ID, GAME_TYPE, CHIPS_WON,
     * SHOWDOWN and NO_SHOWDOWN, so each is read through the table it belongs to.
     * ADJUSTED_CHIPS_WINNINGS goes through doubleValue, so the row must hold a value there; both
     * write paths supply one, 0.0 by default. A null SHOWDOWN or NO_SHOWDOWN becomes an empty
     * Optional.
     */
    private PokerTrackerGame convertToDomainGame(Record e) {
        BigDecimal rakeAmount = e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE, BigDecimal.class);
        BigDecimal buyInAmount = e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN);
        Currency currency = e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY, Currency.class);

        return ImmutablePokerTrackerGame.builder()
                .gameId(e.get(PokerGameTable.HANDS.GAME_ID, String.class))
                .gameDate(e.get(PokerGameTable.HANDS.GAME_DATE, Instant.class))
                .gameTag(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG, String.class))
                .databaseName(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME, String.class))
                .game(e.get(PokerGameTable.HANDS.GAME, Game.class))
                .gameType(e.get(PokerGameTable.HANDS.GAME_TYPE, GameType.class))
                .initialEffStackInBB(e.get(PokerGameTable.HANDS.EFF_STACK_IN_BB, Integer.class))
                .heroPosition(e.get(PokerGameTable.HANDS.HERO_POSITION, Player.Position.class))
                .gameBuyIn(buyInAmount)
                .rakeAmount(rakeAmount)
                .currency(currency)
                .tournamentId(PokerTournamentId.create(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID, String.class)))
                .winnings(e.get(PokerGameTable.HANDS.CHIPS_WON, Integer.class))
                .allinAdjustedWinnings(e.get(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS, BigDecimal.class).doubleValue())
                .gameSequence(e.get(PokerGameTable.HANDS.SEQUENCE, String.class))
                .handId(e.get(PokerGameTable.HANDS.HAND_ID, String.class))
                .gameUsername(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME, String.class))
                .pokerRoom(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM))
                .pokerRoomRegion(e.get(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION))
                .starred(e.get(PokerGameTable.HANDS.STARRED, Boolean.class))
                .showdownChips(Optional.ofNullable(e.get(PokerGameTable.HANDS.SHOWDOWN)))
                .noShowdownChips(Optional.ofNullable(e.get(PokerGameTable.HANDS.NO_SHOWDOWN)))
                .build();
    }


    /**
     * Builds one multi-row upsert for all given prototypes; on a TOURNAMENT_ID conflict each of
     * the other nineteen columns takes the incoming value while the key stays. Values are derived
     * as in convertToTournamentPrototype, including the empty string for an absent game tag.
     */
    public Query convertToBatchInsertPrototypesQuery(List<PokerTournamentPrototype> prototypes) {

        try {
            // The column order here fixes the argument order of every values call below; the two
            // must change together.
            InsertValuesStep20<PokerTournamentPrototypeRecord, String, String, String, BigDecimal, FullBuyIn, Currency, String, Integer, Integer, BigDecimal, PokerRoom, PokerRoomRegion, GameType, Instant, Instant, ZoneId, BigDecimal, Integer, Integer, Boolean> insert =
                    dslContext.insertInto(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.FULL_BUY_IN,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CHIPS_WON,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOTAL_CHIPS,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TYPE,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.START_DATE,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.END_DATE,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TIME_ZONE,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.EV_ADJUSTED_CHIPS,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.SHOWDOWN,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN,
                            PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_FINISHED
                    );

            // One values row per prototype.
            for (PokerTournamentPrototype prototype : prototypes) {

                // values returns the step to chain on, so reassigning insert accumulates rows: two
                // prototypes give a VALUES list of two tuples in list order.
                insert = insert.values(prototype.getTournamentId().getId(),
                                prototype.getGameTag().orElse(""),
                                prototype.getDatabaseName(),
                                prototype.getBuyIn(),
                                prototype.getFullBuyIn(),
                                prototype.getCurrency(),
                                prototype.getGameUsername(),
                                prototype.getChipsWon(),
                                prototype.getTotalChips(),
                                prototype.getRake(),
                                prototype.getPokerRoom(),
                                prototype.getPokerRoomRegion(),
                                prototype.getGameType(),
                                prototype.getStartDate(),
                                prototype.getEndDate(),
                                prototype.getTimeZone(),
                                prototype.getChipsEvAdjustedWinnings(),
                                prototype.getShowdownChips(),
                                prototype.getNoShowdownChips(),
                                prototype.getIsTournamentFinished()
                        );
            }

            // Upsert on TOURNAMENT_ID; DSL.excluded() references the conflicting values.
            return insert.onConflict(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_ID)
                    .doUpdate()
                      .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TAG))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.DATABASE_NAME))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.BUY_IN))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.FULL_BUY_IN, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.FULL_BUY_IN))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CURRENCY))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_USERNAME))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CHIPS_WON, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.CHIPS_WON))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOTAL_CHIPS, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOTAL_CHIPS))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_RAKE))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.POKER_ROOM_REGION))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TYPE, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.GAME_TYPE))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.START_DATE, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.START_DATE))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.END_DATE, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.END_DATE))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TIME_ZONE, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TIME_ZONE))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.EV_ADJUSTED_CHIPS, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.EV_ADJUSTED_CHIPS))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.SHOWDOWN, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.SHOWDOWN))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.NO_SHOWDOWN))
                .set(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_FINISHED, DSL.excluded(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS.TOURNAMENT_FINISHED));

        } catch (Exception e) {
            // Any failure while building the statement is rethrown unchecked with the original as
            // its cause; the statement itself runs later, when the caller executes it.
            throw new RuntimeException(e);
        }
    }


    /**
     * Builds one multi-row upsert into HANDS for the given games; on a GAME_ID conflict the other
     * fourteen columns, TOURNAMENT_ID included, are replaced with the incoming values.
     */
    public Query convertToHandsInsertQuery(List<PokerTrackerGame> games) {
        try {
            // Initialize an insert statement with the columns from HANDS.
            InsertValuesStep15<PokerGameRecord, String, String, String, Instant, ZonedDateTime, Game, GameType, Double, Player.Position, String, Integer, BigDecimal, Integer, Integer, Boolean> insert =
                    dslContext.insertInto(PokerGameTable.HANDS,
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

            // The defaults in this loop match convertGameToQuery, so a hand written through either
            // path is stored the same way.
            for (PokerTrackerGame trackerGame : games) {
                Instant gameDate = trackerGame.getGameDate();
                // Without a zoned time the game instant is taken at UTC.
                ZonedDateTime zonedGameDate = trackerGame.getZonedDateTime()
                        .orElse(trackerGame.getGameDate().atZone(ZoneOffset.UTC));
                Player.Position heroPosition = trackerGame.getHeroPosition();
                GameType gameType = trackerGame.getGameType();
                // The primitive is boxed to Double to fit the type of the EFF_STACK_IN_BB column.
                double initialStackInBB = trackerGame.getInitialEffStackInBB();
                // A single game without a tournament id makes Optional.get throw, which aborts
                // building the whole batch and surfaces as the RuntimeException below.
                String tournamentId = trackerGame.getTournamentId().get().getId();
                // Missing winnings become 0.
                Integer winnings = trackerGame.getWinnings().orElse(0);
                // A missing all-in adjusted value becomes BigDecimal 0.0; a present 2.25 is stored
                // as 2.25.
                BigDecimal allInAdjusted = BigDecimal.valueOf(trackerGame.getAllinAdjustedWinnings().orElse(0.0));
                // -1 is written instead of null for missing showdown and non-showdown chips, so
                // they read back as Optional.of(-1).
                Integer showdownChips = trackerGame.getShowdownChips().orElse(-1);
                Integer noShowdownChips = trackerGame.getNoShowdownChips().orElse(-1);
                Boolean starred = trackerGame.getStarred().orElse(false);

                insert = insert.values(
                        trackerGame.getGameId(), // GAME_ID
                        tournamentId,          // TOURNAMENT_ID
                        trackerGame.getHandId(),// HAND_ID
                        gameDate,              // GAME_DATE
                        zonedGameDate,         // ZONED_GAME_DATE
                        trackerGame.getGame(),// GAME
                        gameType,              // GAME_TYPE
                        initialStackInBB,      // EFF_STACK_IN_BB
                        heroPosition,          // HERO_POSITION
                        trackerGame.getGameSequence(),// SEQUENCE
                        winnings,              // CHIPS_WON
                        allInAdjusted,         // ADJUSTED_CHIPS_WINNINGS
                        showdownChips,         // SHOWDOWN
                        noShowdownChips,       // NO_SHOWDOWN
                        starred                // STARRED
                );
            }

            // Add conflict resolution for upsert based on GAME_ID.
            return insert.onConflict(PokerGameTable.HANDS.GAME_ID)
                    .doUpdate()
                    .set(PokerGameTable.HANDS.TOURNAMENT_ID, DSL.excluded(PokerGameTable.HANDS.TOURNAMENT_ID))
                    .set(PokerGameTable.HANDS.HAND_ID, DSL.excluded(PokerGameTable.HANDS.HAND_ID))
                    .set(PokerGameTable.HANDS.GAME_DATE, DSL.excluded(PokerGameTable.HANDS.GAME_DATE))
                    .set(PokerGameTable.HANDS.ZONED_GAME_DATE, DSL.excluded(PokerGameTable.HANDS.ZONED_GAME_DATE))
                    .set(PokerGameTable.HANDS.GAME, DSL.excluded(PokerGameTable.HANDS.GAME))
                    .set(PokerGameTable.HANDS.GAME_TYPE, DSL.excluded(PokerGameTable.HANDS.GAME_TYPE))
                    .set(PokerGameTable.HANDS.EFF_STACK_IN_BB, DSL.excluded(PokerGameTable.HANDS.EFF_STACK_IN_BB))
                    .set(PokerGameTable.HANDS.HERO_POSITION, DSL.excluded(PokerGameTable.HANDS.HERO_POSITION))
                    .set(PokerGameTable.HANDS.SEQUENCE, DSL.excluded(PokerGameTable.HANDS.SEQUENCE))
                    .set(PokerGameTable.HANDS.CHIPS_WON, DSL.excluded(PokerGameTable.HANDS.CHIPS_WON))
                    .set(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS, DSL.excluded(PokerGameTable.HANDS.ADJUSTED_CHIPS_WINNINGS))
                    .set(PokerGameTable.HANDS.SHOWDOWN, DSL.excluded(PokerGameTable.HANDS.SHOWDOWN))
                    .set(PokerGameTable.HANDS.NO_SHOWDOWN, DSL.excluded(PokerGameTable.HANDS.NO_SHOWDOWN))
                    .set(PokerGameTable.HANDS.STARRED, DSL.excluded(PokerGameTable.HANDS.STARRED));
        } catch (Exception e) {
            // Wraps any building failure, including a missing tournament id, in an unchecked
            // exception with the original as its cause.
            throw new RuntimeException(e);
        }
    }
}
