/*
 * Checks the Results and Graphs tabs end to end on one shared harness that has imported the
 * Winamax samples once, so state such as filters and rakeback carries from one test to the next.
 * Each test publishes actions through the dispatcher and then polls for either a later action or a
 * store state, because the sagas run on their own thread. Results rows are compared per buy-in,
 * and chart values are compared with sums taken from the repository's own tournaments.
 */
package com.zalvitia.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvitia.charts.ChartSaga;
import com.zalvitia.charts.ChartState;
import com.zalvitia.charts.actions.ViewFullTournamentsWinningsAction;
import com.zalvitia.charts.actions.ViewTournamentsWinningsPlusRb;
import com.zalvitia.charts.data.ChartPoint;
import com.zalvitia.charts.data.ChartSeries;
import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.actions.SetNewRakeBack;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.summary.actions.ResultsCalculated;
import com.zalvitia.summary.data.GamesSummary;
import com.zalvitia.summary.data.ResultsCalculationStatus;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Results and Graphs tabs over two Winamax spins of different buy-ins: a won 1 € spin and a lost 5 € spin.
 */
class ResultsAndGraphsTest {
    /**
     * One temporary home serves the whole class, because the harness is built once in a static
     * setup.
     */
    @TempDir
    static Path home;
    /**
     * Shared by every test, so a test that changes filters or settings must undo them or later
     * tests see the change.
     */
    static StoreHarness app;
    /**
     * The tournaments as the repository holds them after the import; the chart tests derive their
     * expected totals from these.
     */
    static List<PokerTournament> stored;

    @BeforeAll
    static void importSamples() {
        // Only the results and chart sagas are wired, so only those react to the published
        // actions.
        app = new StoreHarness(home, List.of(ResultsCalculationSaga.class, ChartSaga.class));
        // Blocks until parsing emits its last item, so the repository is filled before any test
        // runs.
        app.importFiles(Path.of("src/test/resources/hh/winamax"));
        stored = app.get(TournamentsRepository.class).findAll(List.of());
    }

    @AfterAll
    static void close() throws Exception {
        app.close();
    }

    @Test
    void resultsRowsHoldGamesChipsAndNetWonPerBuyIn() throws Exception {
        // Taken before publishing so that awaitAction ignores ResultsCalculated actions left over
        // from earlier tests on the shared harness.
        int from = app.seenActions.size();
        app.publish(new ChangeTab(Tabs.RESULTS));
        // Sorting by buy-in fixes the order, so index 0 is the 1 € spin and index 1 is the 5 €
        // spin.
        List<GamesSummary> rows = app.awaitAction(ResultsCalculated.class, from).summaries().stream()
                .sorted(Comparator.comparing(GamesSummary::getBuyIn)).toList();

        assertEquals(2, stored.size());
        assertEquals(2, rows.size());
        assertEquals(List.of(1, 1), rows.stream().map(GamesSummary::getGameCount).toList());
        assertEquals(List.of(1000, -500), rows.stream().map(GamesSummary::getWinnings).toList());
        // compareTo ignores scale, so a stored value of 1.00 still matches 1.
        assertEquals(0, new BigDecimal("1").compareTo(rows.get(0).getCashWinnings()));
        assertEquals(0, new BigDecimal("-5").compareTo(rows.get(1).getCashWinnings()));
        // The action can arrive before the reducer has stored its summaries, so the status is read
        // only once the state holds both rows.
        assertEquals(ResultsCalculationStatus.CALCULATED, app.await(s -> s.getResultsState().getSummariesList().size() == 2)
                .getResultsState().getCalculationStatus());
    }

    @Test
    void winningsSeriesEndsAtSummedNetWonAndRakebackAddsItsShareOfTheRake() throws Exception {
        // Switching tab and asking for the full winnings view are sent together, so the chart saga
        // builds the series for the newly opened tab.
        app.publish(new ChangeTab(Tabs.CHART), new ViewFullTournamentsWinningsAction());
        ChartPoint netWon = lastPoint(app.await(s -> hasSeries(s, "Net won")).getChartState(), "Net won");
        assertEquals(2, netWon.tournaments());
        // Summing the BigDecimals first and converting once keeps the only rounding in the final
        // double, well within the 1e-9 tolerance.
        assertEquals(sum(stored.stream().map(t -> t.getCashWinnings().orElseThrow()).toList()), netWon.value(), 1e-9);

        // A rakeback of 10 is read as a tenth of the rake, which is why the expected curve adds
        // rake / 10; for example, a total rake of 1.00 lifts the last point by 0.10.
        app.publish(new SetNewRakeBack(10), new ViewTournamentsWinningsPlusRb());
        ChartState chartState = app.await(s -> hasSeries(s, "Net won + RB")).getChartState();
        double rake = sum(stored.stream().map(t -> t.getRake().orElseThrow()).toList());
        assertEquals(netWon.value() + rake / 10, lastPoint(chartState, "Net won + RB").value(), 1e-9);
        assertEquals(2, chartState.getInfoBoxEntries().size());
        for (InfoBoxEntry entry : chartState.getInfoBoxEntries()) {
            // compareTo rather than equals, so a rakeback stored with a different scale from the
            // divided rake still counts as equal.
            assertEquals(0, entry.getFullRake().divide(BigDecimal.TEN).compareTo(entry.getRakeBack()));
        }
    }

    @Test
    void filterMatchingNothingGivesEmptyRows() throws Exception {
        app.publish(new ChangeTab(Tabs.RESULTS));
        // Taken after the tab change, so the wait below targets the recalculation that the filter
        // triggers.
        int from = app.seenActions.size();
        app.publish(new AddFilter(new SimpleFieldFilter<>(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                FilterOperation.EQUALS_TO, "Nobody", Optional.empty())));
        assertTrue(app.awaitAction(ResultsCalculated.class, from).summaries().isEmpty());
        // NOTHING is the status expected once a filter leaves no games; it is read only after the
        // emptied list has reached the state.
        assertEquals(ResultsCalculationStatus.NOTHING, app.await(s -> s.getResultsState().getSummariesList().isEmpty())
                .getResultsState().getCalculationStatus());
        // Removes the filter by the same column name so that later tests on the shared harness see
        // all tournaments again.
        app.publish(new RemoveFilter(new GameFilterID(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME.getName())));
    }

    private static boolean hasSeries(ApplicationState state, String seriesName) {
        // Requiring loading to be over keeps a series left over from the previous view from
        // satisfying the wait too early.
        return !state.getChartState().getIsLoading()
                && state.getChartState().getSeries().stream().anyMatch(s -> s.name().equals(seriesName));
    }

    private static ChartPoint lastPoint(ChartState chartState, String seriesName) {
        // Throws if the series is missing; callers first wait for it with hasSeries.
        ChartSeries series = chartState.getSeries().stream().filter(s -> s.name().equals(seriesName)).findFirst().orElseThrow();
        return series.points().get(series.points().size() - 1);
    }

    private static double sum(List<BigDecimal> values) {
        return values.stream().reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue();
    }
}
