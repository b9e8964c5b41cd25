/*
 * Maps the prototype_tournaments table for jOOQ, with typed fields that pass values through the
 * Converters. Rows come back as PokerTournamentPrototypeRecord through getRecordType. Many columns
 * share names and encodings with the tournaments table, such as buyIn, fullBuyIn, startDate and
 * timeZone. Prototype-only columns include totalChips, evAdjustedChips and tournamentFinished.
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

import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Table "prototype_tournaments": tournaments whose summary is not known yet. The fields are in the column order of the table.
 */
public class PokerTournamentPrototypeTable extends TableImpl<PokerTournamentPrototypeRecord> {

    /**
     * The single shared instance that PokerTournamentPrototypeRecord binds to.
     */
    public static final PokerTournamentPrototypeTable PROTOTYPE_TOURNAMENTS = new PokerTournamentPrototypeTable();

    /**
     * The only column of this table declared non-null.
     */
    public final TableField<PokerTournamentPrototypeRecord, String> TOURNAMENT_ID = createField(DSL.name("tournamentId"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<PokerTournamentPrototypeRecord, String> GAME_TAG = createField(DSL.name("gameTag"), SQLDataType.VARCHAR, this, "");
    public final TableField<PokerTournamentPrototypeRecord, String> DATABASE_NAME = createField(DSL.name("databaseName"), SQLDataType.VARCHAR, this, "");
    /**
     * The plain numeric buy-in, stored beside the structured fullBuyIn.
     */
    public final TableField<PokerTournamentPrototypeRecord, BigDecimal> BUY_IN = createField(DSL.name("buyIn"), SQLDataType.NUMERIC, this, "");
    /**
     * Stored as JSON text through Converters.FULL_BUY_IN, and unreadable JSON fails the read with
     * UncheckedIOException.
     */
    public final TableField<PokerTournamentPrototypeRecord, FullBuyIn> FULL_BUY_IN = createField(DSL.name("fullBuyIn"), SQLDataType.VARCHAR, this, "", Converters.FULL_BUY_IN);
    /**
     * Stored as the constant name, and a name the enum lacks fails the read with
     * IllegalArgumentException.
     */
    public final TableField<PokerTournamentPrototypeRecord, Currency> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(Currency.class));
    public final TableField<PokerTournamentPrototypeRecord, String> GAME_USERNAME = createField(DSL.name("gameUsername"), SQLDataType.VARCHAR, this, "");
    public final TableField<PokerTournamentPrototypeRecord, Integer> CHIPS_WON = createField(DSL.name("chipsWon"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerTournamentPrototypeRecord, Integer> TOTAL_CHIPS = createField(DSL.name("totalChips"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerTournamentPrototypeRecord, BigDecimal> TOURNAMENT_RAKE = createField(DSL.name("tournamentRake"), SQLDataType.NUMERIC, this, "");
    public final TableField<PokerTournamentPrototypeRecord, PokerRoom> POKER_ROOM = createField(DSL.name("pokerRoom"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoom.class));
    public final TableField<PokerTournamentPrototypeRecord, PokerRoomRegion> POKER_ROOM_REGION = createField(DSL.name("pokerRoomRegion"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoomRegion.class));
    public final TableField<PokerTournamentPrototypeRecord, GameType> GAME_TYPE = createField(DSL.name("gameType"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(GameType.class));
    /**
     * startDate and endDate hold epoch seconds, the same encoding as the tournaments table uses.
     */
    public final TableField<PokerTournamentPrototypeRecord, Instant> START_DATE = createField(DSL.name("startDate"), SQLDataType.BIGINT, this, "", Converters.INSTANT);
    public final TableField<PokerTournamentPrototypeRecord, Instant> END_DATE = createField(DSL.name("endDate"), SQLDataType.BIGINT, this, "", Converters.INSTANT);
    /**
     * Stored as zone id text and parsed with ZoneId.of on read.
     */
    public final TableField<PokerTournamentPrototypeRecord, ZoneId> TIME_ZONE = createField(DSL.name("timeZone"), SQLDataType.VARCHAR, this, "", Converters.ZONE_ID);
    /**
     * NUMERIC columns map to BigDecimal, so fractional chip values keep their exact digits.
     */
    public final TableField<PokerTournamentPrototypeRecord, BigDecimal> EV_ADJUSTED_CHIPS = createField(DSL.name("evAdjustedChips"), SQLDataType.NUMERIC, this, "");
    public final TableField<PokerTournamentPrototypeRecord, Integer> SHOWDOWN = createField(DSL.name("showdown"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerTournamentPrototypeRecord, Integer> NO_SHOWDOWN = createField(DSL.name("noShowdown"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerTournamentPrototypeRecord, Boolean> TOURNAMENT_FINISHED = createField(DSL.name("tournamentFinished"), SQLDataType.BOOLEAN, this, "");

    /**
     * Private, so PROTOTYPE_TOURNAMENTS stays the only instance.
     */
    private PokerTournamentPrototypeTable() {
        super(DSL.name("prototype_tournaments"));
    }

    @Override
    public Class<PokerTournamentPrototypeRecord> getRecordType() {
        return PokerTournamentPrototypeRecord.class;
    }
}
