package com.zalvitia.poolev.db;

import static com.zalvitia.poolev.db.EvPoolConfigurationTable.EV_POOL;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;

import jakarta.inject.Inject;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.Query;
import org.jooq.Result;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite implementation of the PoolEvConfigurationsRepository.
 * This class handles the persistence and retrieval of PoolEvConfiguration objects
 * from a SQLite database using jOOQ.
 */
public class SQLitePoolEvConfigurationsRepository implements PoolEvConfigurationsRepository {

    private static final Logger LOG = LoggerFactory.getLogger(SQLitePoolEvConfigurationsRepository.class);

    private final PrizePoolDistributionRepository defaultDistributionRepository = PrizePoolDistributionRepository.getInstance();

    @Inject
    DataSource dataSource;

    @Inject
    DSLContext dslContext;

    /**
     * Writes one upsert per multiplier and sends them all as a single jOOQ batch.
     */
    @Override
    public void save(EvPoolConfiguration configuration) {
        List<Query> queries = toQuery(configuration);
        dslContext.batch(queries).execute();
    }

    /**
     * Rows are matched on buy-in amount only, not currency, so stored rows for the same amount in
     * different currencies all come back together.
     */
    @Override
    public EvPoolConfiguration findConfiguration(PokerRoom room, PokerRoomRegion pokerRoomRegion, FullBuyIn buyIn) {
        // Construct and execute the SQL select query to find the configuration
        Result<org.jooq.Record> record = dslContext
                .select(DSL.asterisk())
                .from(EV_POOL)
                .where(DSL.and(
                        EV_POOL.POKER_ROOM.eq(room),
                        EV_POOL.POKER_ROOM_REGION.eq(pokerRoomRegion),
                        EV_POOL.BUY_IN.eq(buyIn.getBuyIn())))
                .fetch();
        // The default built here is returned without being saved. Optional.get throws
        // NoSuchElementException when the repository has no distribution for this room and region
        // at the current instant.
        if (record.isEmpty()) {
            // Nothing stored yet: build a default configuration from the room's distribution with equal weights
            Optional<RoomWinningsDistribution> roomDistributions = defaultDistributionRepository.findRoomDistributions(room, pokerRoomRegion, Instant.now());
            // Keeps only entries listing this buy-in amount, compared with compareTo equality.
            // Each kept multiplier gets weight 1.0, so all start out equally weighted.
            List<MultiplierConfiguration> configurations = roomDistributions.get().getDistributionEntries().stream().filter(e -> {
                return e.getBuyIns().stream().anyMatch(b -> b.compareTo(buyIn.getBuyIn()) == 0);
            }).map(e -> {
                return MultiplierConfiguration.create(e.getMultiplier(), 1.0);
            }).toList();

            return EvPoolConfiguration.create(room, pokerRoomRegion, buyIn, configurations);
        }

        // Convert the result set to EvPoolConfiguration instance
        List<EvPoolConfiguration> evPoolConfigurations = this.toInstance(record);

        // Filter the list to find and return the configuration matching the given room and region
        return evPoolConfigurations.stream()
                .filter(config -> config.getPokerRoom().equals(room) &&
                        config.getPokerRoomRegion().equals(pokerRoomRegion)).findFirst().get();
    }

    /**
     * Unlike the lookup, this also matches currency, using Currency.NONE when absent, the same
     * value save writes.
     */
    @Override
    public void delete(EvPoolConfiguration configuration) {
        PokerRoom room = configuration.getPokerRoom();
        PokerRoomRegion region = configuration.getPokerRoomRegion();
        FullBuyIn fullBuyIn = configuration.getFullBuyIn();

        dslContext.deleteFrom(EV_POOL)
                .where(DSL.and(
                        EV_POOL.POKER_ROOM.eq(room),
                        EV_POOL.POKER_ROOM_REGION.eq(region),
                        EV_POOL.BUY_IN.eq(fullBuyIn.getBuyIn()),
                        EV_POOL.CURRENCY.eq(fullBuyIn.getCurrency().orElse(Currency.NONE))))
                .execute();
    }

    /**
     * Removes every row in the table, for all rooms, regions and buy-ins.
     */
    @Override
    public void clear() {
        dslContext.deleteFrom(EV_POOL).execute();
    }

    /**
     * Converts a list of jOOQ Records to a list of EvPoolConfiguration objects.
     *
     * @param record The list of jOOQ Records.
     * @return A list of EvPoolConfiguration objects.
     */
    private List<EvPoolConfiguration> toInstance(List<org.jooq.Record> record) {
        // Retrieve common attributes for all records
        PokerRoom pokerRoom = record.get(0).get(EV_POOL.POKER_ROOM);
        // Room, region and full buy-in are read from the first row and applied to every group. The
        // caller only passes a non-empty result.
        PokerRoomRegion pokerRoomRegion = record.get(0).get(EV_POOL.POKER_ROOM_REGION);
        // Groups are keyed on room, region and full buy-in. Each group's rows become multipliers
        // via intValue, so a stored value is read back as a whole number.
        FullBuyIn fullBuyIn = record.get(0).get(EV_POOL.FULL_BUY_IN);

        // Group records by a combination of poker room, region, and full buy-in
        Collection<List<org.jooq.Record>> groupedRecords = record.stream()
                .collect(Collectors.groupingBy(p -> p.get(EV_POOL.POKER_ROOM).getPokerRoom() +
                        p.get(EV_POOL.POKER_ROOM_REGION).name() +
                        p.get(EV_POOL.FULL_BUY_IN)))
                .values();

        // Map grouped records to a list of multiplier configurations
        List<List<MultiplierConfiguration>> evPoolConfigs = groupedRecords.stream()
                .map(records ->
                        records.stream().map(r -> MultiplierConfiguration.create(r.get(EV_POOL.MULTIPLIER).intValue(), r.get(EV_POOL.FREQUENCY).doubleValue()))
                                .collect(Collectors.toList()))
                .toList();

        // Convert each set of multiplier configurations to an EvPoolConfiguration instance
        return evPoolConfigs.stream()
                .map(configs -> EvPoolConfiguration.create(pokerRoom, pokerRoomRegion, fullBuyIn, configs))
                .collect(Collectors.toList());
    }

    /**
     * Converts an EvPoolConfiguration instance to a list of jOOQ Queries for database operations.
     *
     * @param configuration The EvPoolConfiguration instance.
     * @return A list of jOOQ Queries.
     */
    private List<Query> toQuery(EvPoolConfiguration configuration) {
        // The identifier joins room, region, full buy-in and the multiplier cast to int, so each
        // multiplier is one row. A conflict on it updates only FREQUENCY. Because of the cast, 2.0
        // and 2.5 share one identifier.
        PokerRoom room = configuration.getPokerRoom();
        PokerRoomRegion region = configuration.getPokerRoomRegion();
        FullBuyIn fullBuyIn = configuration.getFullBuyIn();
        // An absent currency is stored as Currency.NONE so delete can match the same rows.
        Currency currency = fullBuyIn.getCurrency().orElse(Currency.NONE);

        // Convert each multiplier configuration to a jOOQ Query for insertion or update
        return configuration.getConfigurations().stream()
                .map(c -> dslContext.insertInto(EV_POOL)
                        .set(EV_POOL.IDENTIFIER, room.getPokerRoom() +
                                region.name() +
                                fullBuyIn.getFullBuyIn() +
                                (int) c.getMultiplier())
                        .set(EV_POOL.POKER_ROOM, room)
                        .set(EV_POOL.POKER_ROOM_REGION, region)
                        .set(EV_POOL.BUY_IN, fullBuyIn.getBuyIn())
                        .set(EV_POOL.CURRENCY, currency)
                        .set(EV_POOL.FULL_BUY_IN, fullBuyIn)
                        .set(EV_POOL.MULTIPLIER, (int) c.getMultiplier())
                        .set(EV_POOL.FREQUENCY, c.getWeight())
                        .onConflict(EV_POOL.IDENTIFIER)
                        .doUpdate()
                        .set(EV_POOL.FREQUENCY, c.getWeight()))
                .collect(Collectors.toList());
    }
}
