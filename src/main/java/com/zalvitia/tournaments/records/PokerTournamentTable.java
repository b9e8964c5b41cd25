/*
 * Maps the tournaments table for jOOQ, with one typed field per column and converters for
 * instants, zones, enums and the JSON buy-in. Unlike the hands and prototype tables, it has no
 * record class of its own, so rows are generic jOOQ Records read through these fields. It holds
 * summary values such as prize pool, finish and cash won, together with the sent flag in
 * wasTournamentSent.
 */
package com.zalvitia.tournaments.records;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Table "tournaments". The fields are in the column order of the table.
 */
public class PokerTournamentTable extends TableImpl<Record> {

    /**
     * The single shared instance used when building queries on this table.
     */
    public static final PokerTournamentTable TOURNAMENTS = new PokerTournamentTable();

    /**
     * The only column of this table declared non-null.
     */
    public final TableField<Record, String> TOURNAMENT_ID = createField(DSL.name("tournamentId"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<Record, BigDecimal> BUY_IN = createField(DSL.name("buyIn"), SQLDataType.NUMERIC, this, "");
    public final TableField<Record, FullBuyIn> FULL_BUY_IN = createField(DSL.name("fullBuyIn"), SQLDataType.VARCHAR, this, "", Converters.FULL_BUY_IN);
    public final TableField<Record, BigDecimal> TOURNAMENT_RAKE = createField(DSL.name("tournamentRake"), SQLDataType.NUMERIC, this, "");
    /**
     * NUMERIC columns map to BigDecimal, so money values keep their exact decimal digits.
     */
    public final TableField<Record, BigDecimal> PRIZE_POOL = createField(DSL.name("prizePool"), SQLDataType.NUMERIC, this, "");
    /**
     * startDate and endDate are epoch seconds through Converters.INSTANT, so any sub-second part
     * is dropped.
     */
    public final TableField<Record, Instant> START_DATE = createField(DSL.name("startDate"), SQLDataType.BIGINT, this, "", Converters.INSTANT);
    public final TableField<Record, Instant> END_DATE = createField(DSL.name("endDate"), SQLDataType.BIGINT, this, "", Converters.INSTANT);
    public final TableField<Record, String> GAME_TAG = createField(DSL.name("gameTag"), SQLDataType.VARCHAR, this, "");
    public final TableField<Record, String> DATABASE_NAME = createField(DSL.name("databaseName"), SQLDataType.VARCHAR, this, "");
    public final TableField<Record, Currency> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(Currency.class));
    public final TableField<Record, Integer> CHIPS_WON = createField(DSL.name("chipsWon"), SQLDataType.INTEGER, this, "");
    public final TableField<Record, BigDecimal> ADJUSTED_CHIPS_WINNINGS = createField(DSL.name("adjustedChipsWinnings"), SQLDataType.NUMERIC, this, "");
    public final TableField<Record, GameType> GAME_TYPE = createField(DSL.name("gameType"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(GameType.class));
    public final TableField<Record, String> GAME_USERNAME = createField(DSL.name("gameUsername"), SQLDataType.VARCHAR, this, "");
    /**
     * The hero's finish is kept as text, not as a number.
     */
    public final TableField<Record, String> HERO_FINISH = createField(DSL.name("heroFinish"), SQLDataType.VARCHAR, this, "");
    public final TableField<Record, PokerRoom> POKER_ROOM = createField(DSL.name("pokerRoom"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoom.class));
    public final TableField<Record, PokerRoomRegion> POKER_ROOM_REGION = createField(DSL.name("pokerRoomRegion"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoomRegion.class));
    public final TableField<Record, Integer> INITIAL_CHIPS = createField(DSL.name("initialChips"), SQLDataType.INTEGER, this, "");
    /**
     * The length as a plain count of seconds, stored apart from the two date columns.
     */
    public final TableField<Record, Long> DURATION_IN_SECONDS = createField(DSL.name("durationInSeconds"), SQLDataType.BIGINT, this, "");
    /**
     * Zone id text parsed with ZoneId.of, and an invalid id fails the read with a
     * DateTimeException.
     */
    public final TableField<Record, ZoneId> TIME_ZONE = createField(DSL.name("timeZone"), SQLDataType.VARCHAR, this, "", Converters.ZONE_ID);
    public final TableField<Record, BigDecimal> CASH_WON = createField(DSL.name("cashWon"), SQLDataType.NUMERIC, this, "");
    public final TableField<Record, Boolean> WAS_TOURNAMENT_ABANDONED = createField(DSL.name("wasTournamentAbandoned"), SQLDataType.BOOLEAN, this, "");
    public final TableField<Record, BigDecimal> SPIN_EV = createField(DSL.name("spinEv"), SQLDataType.NUMERIC, this, "");
    public final TableField<Record, Integer> SHOWDOWN = createField(DSL.name("showdown"), SQLDataType.INTEGER, this, "");
    public final TableField<Record, Integer> NO_SHOWDOWN = createField(DSL.name("noShowdown"), SQLDataType.INTEGER, this, "");
    public final TableField<Record, BigDecimal> POOL_EV = createField(DSL.name("poolEv"), SQLDataType.NUMERIC, this, "");
    /**
     * Plain text, unlike startDate, which holds epoch seconds.
     */
    public final TableField<Record, String> START_TIME = createField(DSL.name("startTime"), SQLDataType.VARCHAR, this, "");
    public final TableField<Record, Boolean> WAS_TOURNAMENT_SENT = createField(DSL.name("wasTournamentSent"), SQLDataType.BOOLEAN, this, "");

    /**
     * Private, so TOURNAMENTS stays the only instance.
     */
    private PokerTournamentTable() {
        super(DSL.name("tournaments"));
    }
}
