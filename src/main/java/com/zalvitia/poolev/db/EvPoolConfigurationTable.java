/*
 * jOOQ table definition for ev_pool. Enum-valued columns are stored as VARCHAR and converted
 * through Converters. Queries reference the single shared instance EV_POOL, since the constructor
 * is private.
 */
package com.zalvitia.poolev.db;

import com.zalvitia.tournaments.records.Converters;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Table "ev_pool": the weight of each multiplier per room, region and buy-in. The fields are in the column order of the table.
 */
public class EvPoolConfigurationTable extends TableImpl<Record> {

    public static final EvPoolConfigurationTable EV_POOL = new EvPoolConfigurationTable();

    /**
     * Only identifier is declared not-null; every other column accepts null.
     */
    public final TableField<Record, String> IDENTIFIER = createField(DSL.name("identifier"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * Room, region and currency go through enumConverter, which maps the stored text to the enum
     * type and back.
     */
    public final TableField<Record, PokerRoom> POKER_ROOM = createField(DSL.name("pokerRoom"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoom.class));
    public final TableField<Record, PokerRoomRegion> POKER_ROOM_REGION = createField(DSL.name("pokerRoomRegion"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(PokerRoomRegion.class));
    public final TableField<Record, BigDecimal> BUY_IN = createField(DSL.name("buyIn"), SQLDataType.NUMERIC, this, "");
    public final TableField<Record, Currency> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR, this, "", Converters.enumConverter(Currency.class));
    /**
     * The full buy-in is a single VARCHAR converted by Converters.FULL_BUY_IN, kept alongside the
     * separate buyIn amount and currency columns.
     */
    public final TableField<Record, FullBuyIn> FULL_BUY_IN = createField(DSL.name("fullBuyIn"), SQLDataType.VARCHAR, this, "", Converters.FULL_BUY_IN);
    public final TableField<Record, Integer> MULTIPLIER = createField(DSL.name("multiplier"), SQLDataType.INTEGER, this, "");
    /**
     * Frequency is a DOUBLE, whereas buyIn is NUMERIC and read as BigDecimal.
     */
    public final TableField<Record, Double> FREQUENCY = createField(DSL.name("frequency"), SQLDataType.DOUBLE, this, "");

    private EvPoolConfigurationTable() {
        super(DSL.name("ev_pool"));
    }
}
