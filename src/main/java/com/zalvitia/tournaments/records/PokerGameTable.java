/*
 * Maps the hands table for jOOQ. Each TableField names a column and its SQL type, and adds a
 * converter from Converters where the Java type differs. PokerGameRecord is its record class, so
 * queries on HANDS return typed rows.
 */
package com.zalvitia.tournaments.records;

import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.GameType;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZonedDateTime;

import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Table "hands": the hands of tournaments and of tournament prototypes. The fields are in the column order of the table.
 */
public class PokerGameTable extends TableImpl<PokerGameRecord> {

    /**
     * The single shared instance, which PokerGameRecord binds to through its constructor.
     */
    public static final PokerGameTable HANDS = new PokerGameTable();

    /**
     * The only column of this table declared non-null.
     */
    public final TableField<PokerGameRecord, String> GAME_ID = createField(DSL.name("gameId"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<PokerGameRecord, String> TOURNAMENT_ID = createField(DSL.name("tournamentId"), SQLDataType.VARCHAR, this, "");
    public final TableField<PokerGameRecord, String> HAND_ID = createField(DSL.name("handId"), SQLDataType.VARCHAR, this, "");
    /**
     * Stored as epoch seconds, so any sub-second part is lost on write.
     */
    public final TableField<PokerGameRecord, Instant> GAME_DATE = createField(DSL.name("gameDate"), SQLDataType.BIGINT, this, "", Converters.INSTANT);
    /**
     * The zoned time is kept as ISO text beside the epoch-second instant, preserving its offset
     * and zone.
     */
    public final TableField<PokerGameRecord, ZonedDateTime> ZONED_GAME_DATE = createField(DSL.name("zonedGameDate"), SQLDataType.VARCHAR, this, "", Converters.ZONED_DATE_TIME);
    /**
     * The whole game is serialized to JSON in a text column, and unreadable JSON fails the read
     * with UncheckedIOException.
     */
    public final TableField<PokerGameRecord, Game> GAME = createField(DSL.name("game"), SQLDataType.CLOB, this, "", Converters.GAME);
    /**
     * Stored as the enum constant name, as are the other enum columns.
     */
    public final TableField<PokerGameRecord, GameType> GAME_TYPE = createField(DSL.name("gameType"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(GameType.class));
    public final TableField<PokerGameRecord, Double> EFF_STACK_IN_BB = createField(DSL.name("effStackInBB"), SQLDataType.DOUBLE, this, "");
    public final TableField<PokerGameRecord, Player.Position> HERO_POSITION = createField(DSL.name("heroPosition"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(Player.Position.class));
    public final TableField<PokerGameRecord, String> SEQUENCE = createField(DSL.name("sequence"), SQLDataType.VARCHAR, this, "");
    public final TableField<PokerGameRecord, Integer> CHIPS_WON = createField(DSL.name("chipsWon"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerGameRecord, BigDecimal> ADJUSTED_CHIPS_WINNINGS = createField(DSL.name("adjustedChipsWinnings"), SQLDataType.NUMERIC, this, "");
    public final TableField<PokerGameRecord, Integer> SHOWDOWN = createField(DSL.name("showdown"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerGameRecord, Integer> NO_SHOWDOWN = createField(DSL.name("noShowdown"), SQLDataType.INTEGER, this, "");
    public final TableField<PokerGameRecord, Boolean> STARRED = createField(DSL.name("starred"), SQLDataType.BOOLEAN, this, "");

    /**
     * Private, so HANDS stays the only instance.
     */
    private PokerGameTable() {
        super(DSL.name("hands"));
    }

    @Override
    public Class<PokerGameRecord> getRecordType() {
        return PokerGameRecord.class;
    }
}
