/*
 * Tests the pool EV configurations repository against a real database built by the Guice and
 * Flyway modules. Each test points user.home at its own @TempDir before the injector is built and
 * restores it after closing the pooled DataSource, so both tests start from an empty store. The
 * tests check how configurations are matched by room, region and buy-in on lookup and on deletion.
 */
package com.zalvitia.poolev.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLitePoolEvConfigurationsRepositoryTest {

    @TempDir
    Path home;

    private String userHome;
    private Injector injector;

    @BeforeEach
    void setUp() {
        // The real home is kept because the property is JVM-wide and must be restored for later
        // tests.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
    }

    /**
     * Closing the pool first releases its connections while the temp folder still exists. The cast
     * assumes GuiceModule binds a BasicDataSource.
     */
    @AfterEach
    void tearDown() throws Exception {
        ((BasicDataSource) injector.getInstance(DataSource.class)).close();
        System.setProperty("user.home", userHome);
    }

    @Test
    void savedConfigurationIsFoundForItsRoomAndBuyIn() {
        PoolEvConfigurationsRepository repository = injector.getInstance(PoolEvConfigurationsRepository.class);
        // Saved with 1.0 but looked up with 1.00. BigDecimal.equals treats these as different, so
        // finding the entry shows the repository matches buy-ins by numeric value.
        FullBuyIn buyIn = FullBuyIn.create(new BigDecimal("1.0"), new BigDecimal("0.07"), Currency.USD);
        // Multipliers are given as ints 2 and 5 and come back as the double keys 2.0 and 5.0 of
        // getWeights.
        repository.save(EvPoolConfiguration.create(PokerRoom.GG_POKER, PokerRoomRegion.DEFAULT, buyIn,
                List.of(MultiplierConfiguration.create(2, 0.25), MultiplierConfiguration.create(5, 3.0))));

        EvPoolConfiguration found = repository.findConfiguration(PokerRoom.GG_POKER, PokerRoomRegion.DEFAULT,
                FullBuyIn.create(new BigDecimal("1.00"), new BigDecimal("0.07"), Currency.USD));

        assertEquals(PokerRoom.GG_POKER, found.getPokerRoom());
        assertEquals(Map.of(2.0, 0.25, 5.0, 3.0), found.getWeights());
    }

    @Test
    void deletingAConfigurationKeepsTheOtherCurrencysOfTheSameBuyIn() {
        PoolEvConfigurationsRepository repository = injector.getInstance(PoolEvConfigurationsRepository.class);
        // Same amount and rake, only the currency differs.
        FullBuyIn dollars = FullBuyIn.create(new BigDecimal("5.00"), BigDecimal.ZERO, Currency.USD);
        FullBuyIn euros = FullBuyIn.create(new BigDecimal("5.00"), BigDecimal.ZERO, Currency.EUR);
        EvPoolConfiguration inDollars = EvPoolConfiguration.create(PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT, dollars,
                List.of(MultiplierConfiguration.create(2, 0.5)));
        repository.save(inDollars);
        repository.save(EvPoolConfiguration.create(PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT, euros,
                List.of(MultiplierConfiguration.create(2, 3.0))));

        // Deletion must also match on currency, so the EUR configuration with weight 3.0 for x2
        // remains.
        repository.delete(inDollars);

        assertEquals(3.0, repository.findConfiguration(PokerRoom.POKER_STARS, PokerRoomRegion.DEFAULT, euros).getWeights().get(2.0));
    }
}
