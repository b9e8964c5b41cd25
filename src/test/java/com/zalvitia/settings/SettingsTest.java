/*
 * Exercises SettingsSaga and PoolEvSaga on one StoreHarness shared by every test. Winamax,
 * PokerStars and ACR samples are imported once in @BeforeAll, after a custom Winamax prize
 * distribution is registered. Each test records seenActions.size() before publishing and awaits
 * its completion action after that index, so actions from earlier tests cannot end the wait.
 * Changes a test makes to settings and stored tournaments stay for the tests that follow. The
 * touched preferences are saved at start and put back in @AfterAll, and the prize distribution is
 * reinitialized there.
 */
package com.zalvitia.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.poolev.PoolEvSaga;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.FinishPoolEvCalculation;
import com.zalvitia.poolev.actions.ModifyMultiplierDistribution;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RecalculationFinished;
import com.zalvitia.settings.actions.SelectActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.ToggleInfoBoxRake;
import com.zalvitia.summary.StoreHarness;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;
import com.jalviza.spinev.WinningsDistributionEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings jobs over imported Winamax spins of 1 € and 5 € and PokerStars spins, with a Winamax table of x2 and x10 spins.
 */
class SettingsTest {
    /**
     * Only these preference keys are saved at start and restored at the end.
     */
    private static final List<String> TOUCHED_PREFERENCES = List.of("showRake", "pokerStarsRegionType");
    @TempDir
    static Path home;
    static StoreHarness app;
    static TournamentsRepository repository;
    static Map<String, String> savedPreferences;

    @BeforeAll
    static void importSamples() {
        // Only keys with a value are saved. close removes every listed key, then puts the saved
        // ones back, so a key absent before is absent afterwards.
        savedPreferences = TOUCHED_PREFERENCES.stream().filter(k -> Preferences.userRoot().get(k, null) != null)
                .collect(Collectors.toMap(k -> k, k -> Preferences.userRoot().get(k, null)));
        // Registered before the harness imports, so the import's EV calculations see this Winamax
        // table; close calls reinitialize to undo it.
        PrizePoolDistributionRepository.getInstance().save(RoomWinningsDistribution.create(
                WinningsDistributionEntry.createWinamax(9, 10, List.of(1.0, 5.0), 2, List.of(2.0, 0.0, 0.0)),
                WinningsDistributionEntry.createWinamax(1, 10, List.of(1.0, 5.0), 10, List.of(8.0, 1.0, 1.0)))
                .activeSince(Instant.parse("2020-01-01T00:00:00Z")));
        app = new StoreHarness(home, List.of(SettingsSaga.class, PoolEvSaga.class));
        // Every test reads tournaments produced by this single import.
        app.importFiles(Path.of("src/test/resources/hh/winamax"), Path.of("src/test/resources/hh/pokerstars"), Path.of("src/test/resources/hh/acr"));
        repository = app.get(TournamentsRepository.class);
    }

    @AfterAll
    static void close() throws Exception {
        app.close();
        PrizePoolDistributionRepository.getInstance().reinitialize();
        TOUCHED_PREFERENCES.forEach(k -> Preferences.userRoot().remove(k));
        savedPreferences.forEach((k, v) -> Preferences.userRoot().put(k, v));
    }

    @Test
    void doublingOneMultipliersWeightChangesPoolEvOfThatBuyInOnlyAndResetUndoesIt() throws Exception {
        // Keys are the buy-ins with trailing zeros stripped, so a buy-in of 1.00 is found under
        // BigDecimal.ONE.
        Map<BigDecimal, BigDecimal> before = winamaxPoolEvs();
        app.publish(new SelectPokerRoomForPoolEv(PokerRoom.WINAMAX));
        // Two Winamax buy-ins are expected; the assertions below rely on index 0 being the 1 €
        // buy-in.
        EvPoolState evPoolState = app.await(s -> s.getEvPoolState().getAvailableBuyIns().size() == 2).getEvPoolState();
        app.publish(new SelectFullBuyInForPoolEv(evPoolState.getAvailableBuyIns().get(0)));
        EvPoolConfiguration configuration = app.await(s -> s.getEvPoolState().getConfiguration().isPresent())
                .getEvPoolState().getConfiguration().orElseThrow();
        // Doubles the weight of the x10 multiplier, e.g. a weight w becomes 2w, then applies it
        // and waits for the recalculation to finish.
        app.publish(new ModifyMultiplierDistribution(MultiplierConfiguration.create(10, configuration.getMultiplierWeight(10).orElseThrow() * 2)));

        int from = app.seenActions.size();
        app.publish(new ApplyEvPoolSizing());
        app.awaitAction(FinishPoolEvCalculation.class, from);

        Map<BigDecimal, BigDecimal> after = winamaxPoolEvs();
        // Only the 1 € pool EV may change. compareTo ignores scale, so 5 and 5.00 count as equal.
        assertNotEquals(0, before.get(BigDecimal.ONE).compareTo(after.get(BigDecimal.ONE)));
        assertEquals(0, before.get(BigDecimal.valueOf(5)).compareTo(after.get(BigDecimal.valueOf(5))));

        from = app.seenActions.size();
        app.publish(new ResetPoolEvConfigurations());
        app.awaitAction(FinishPoolEvCalculation.class, from);
        // After the reset, the 1 € pool EV must return to its earlier value; it is compared as a
        // double within 1e-9.
        assertEquals(before.get(BigDecimal.ONE).doubleValue(), winamaxPoolEvs().get(BigDecimal.ONE).doubleValue(), 1e-9);
    }

    @Test
    void regionChangeUpdatesStoredTournaments() throws Exception {
        int from = app.seenActions.size();
        // A region change ends with a pool EV recalculation, whose completion action marks the
        // update as done.
        app.publish(new SelectActiveRegionForPokerRoom(PokerRoom.POKER_STARS, PokerRoomRegion.IT));
        app.awaitAction(FinishPoolEvCalculation.class, from);
        List<PokerTournament> pokerStars = repository.findAll(List.of(new SimpleFieldFilter<>(
                PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, PokerRoom.POKER_STARS, Optional.empty())));
        assertFalse(pokerStars.isEmpty());
        // Every stored PokerStars tournament must now carry the IT region.
        pokerStars.forEach(t -> assertEquals(PokerRoomRegion.IT, t.getPokerRoomRegion()));
    }

    @Test
    void recalculationRestoresTheValuesOfAnImport() throws Exception {
        Map<String, List<Object>> imported = values(repository.findAll(List.of()));
        // Zeroes cash winnings, spin EV and pool EV on every stored tournament, so the values must
        // differ before the recalculation.
        repository.saveAll(repository.findAll(List.of()).stream().map(t -> (PokerTournament) t.copy()
                .withCashWinnings(BigDecimal.ZERO).withSpinEv(BigDecimal.ZERO).withPoolEv(BigDecimal.ZERO)).toList());
        assertNotEquals(imported, values(repository.findAll(List.of())));

        int from = app.seenActions.size();
        app.publish(new RecalculateEvValuesRequested());
        // The recalculation must bring every tournament back to its imported values at 9 decimals.
        app.awaitAction(RecalculationFinished.class, from);
        assertEquals(imported, values(repository.findAll(List.of())));
    }

    @Test
    void infoBoxToggleSurvivesANewStart() throws Exception {
        int from = app.seenActions.size();
        app.publish(new ToggleInfoBoxRake(false));
        // Waits for the harness to see its own ToggleInfoBoxRake, i.e. after it has been handled.
        app.awaitAction(ToggleInfoBoxRake.class, from);

        app.restart();
        // await with an always-true condition returns the current state. Right after restart,
        // showRake is true from the initial state.
        assertTrue(app.await(s -> true).getSettingsState().getShowRake());
        from = app.seenActions.size();
        app.publish(new DataInitiation());
        // The stored false is only loaded after DataInitiation, which re-publishes
        // ToggleInfoBoxRake.
        app.awaitAction(ToggleInfoBoxRake.class, from);
        assertFalse(app.await(s -> true).getSettingsState().getShowRake());
    }

    private static Map<BigDecimal, BigDecimal> winamaxPoolEvs() {
        // toMap throws on duplicate keys, so this relies on each imported Winamax tournament
        // having a different buy-in.
        return repository.findAll(List.of(new SimpleFieldFilter<>(PokerTournamentTable.TOURNAMENTS.POKER_ROOM,
                        FilterOperation.EQUALS_TO, PokerRoom.WINAMAX, Optional.empty()))).stream()
                .collect(Collectors.toMap(t -> t.getBuyIn().stripTrailingZeros(), PokerTournament::getPoolEv));
    }

    /** The values a recalculation recomputes, to 9 decimals, by tournament id. */
    private static Map<String, List<Object>> values(List<PokerTournament> tournaments) {
        // Formats an optional number at scale 9 with HALF_UP, and an empty value as ""; e.g.
        // 1.2345678915 becomes "1.234567892".
        Function<Optional<BigDecimal>, String> number = v -> v.map(n -> n.setScale(9, RoundingMode.HALF_UP).toPlainString()).orElse("");
        // Keyed by tournament id. Winnings are compared as they are, without rounding.
        return tournaments.stream().collect(Collectors.toMap(t -> t.getTournamentId().getId(), t -> List.of(
                number.apply(t.getCashWinnings()), number.apply(t.getSpinEv()), number.apply(Optional.of(t.getPoolEv())),
                number.apply(t.getAllinAdjustedWinnings()), t.getWinnings())));
    }
}
