/*
 * Reloads the chart data whenever an action arrives that can change it. update reads the chart
 * type, filters and rakeback from the state at that moment and publishes ChartLoadingStarted. It
 * then pushes a loading job into the requests subject. The pipeline built in the constructor runs
 * each job on the io scheduler and publishes its ChartDataLoaded through the dispatcher; switchMap
 * drops an unfinished job once a newer one arrives. close ends that pipeline.
 */
package com.zalvitia.charts;

import static com.zalvitia.tournaments.records.PokerTournamentTable.TOURNAMENTS;

import com.zalvitia.charts.actions.ChartDataLoaded;
import com.zalvitia.charts.actions.ChartLoadingStarted;
import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.charts.actions.ViewFullTournamentsWinningsAction;
import com.zalvitia.charts.actions.ViewFullTourneyChartInChipsAction;
import com.zalvitia.charts.actions.ViewPoolEVPlusRB;
import com.zalvitia.charts.actions.ViewTournamentsWinningsPlusRb;
import com.zalvitia.charts.data.ChartPoint;
import com.zalvitia.charts.data.ChartSeries;
import com.zalvitia.charts.data.ChartType;
import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.actions.GamesChanged;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.actions.SetNewRakeBack;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.settings.actions.RecalculationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.tournaments.TournamentsRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.javatuples.Triplet;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartSaga implements Saga {
    private static final Logger LOG = LoggerFactory.getLogger(ChartSaga.class);
    private final Dispatcher dispatcher;
    private final ChartsRepository chartsRepository;
    private final TournamentsRepository tournamentsRepository;
    /**
     * Jobs waiting to run. Each job is a Callable that builds a complete ChartDataLoaded.
     */
    private final PublishSubject<Callable<ChartDataLoaded>> requests = PublishSubject.create();
    /**
     * A failing job logs the error and yields ChartDataLoaded with two empty lists. The error
     * stays inside the inner observable, so the subscription survives. Results are published from
     * an io thread.
     */
    private final Disposable disposable;

    @Inject
    public ChartSaga(Dispatcher dispatcher, ChartsRepository chartsRepository, TournamentsRepository tournamentsRepository) {
        this.dispatcher = dispatcher;
        this.chartsRepository = chartsRepository;
        this.tournamentsRepository = tournamentsRepository;
        // a newer request drops the result of an older one
        this.disposable = requests
                .switchMap(request -> Observable.fromCallable(request)
                        .subscribeOn(Schedulers.io())
                        .doOnError(e -> LOG.error("Loading the chart failed", e))
                        .onErrorReturnItem(new ChartDataLoaded(List.of(), List.of())))
                .subscribe(dispatcher::publish);
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // Nothing is loaded while the chart tab is hidden; ChangeTab is itself one of the triggers
        // below.
        if (state.shouldHideThisTab(Tabs.CHART)) {
            return;
        }
        // Any other action is ignored. A new action that changes chart inputs has to be added to
        // this list to trigger a reload.
        if (action instanceof ChangeTab || action instanceof RequestRefresh || action instanceof AddFilter
                || action instanceof RemoveFilter || action instanceof AddDateFilter || action instanceof GamesChanged
                || action instanceof ImportFinished || action instanceof DragAndDropImportFinished
                || action instanceof HandsSynchronisationFinished || action instanceof RecalculationFinished
                || action instanceof SetNewDayStartOffset || action instanceof SetNewRakeBack
                || action instanceof ViewFullTourneyChartInChipsAction || action instanceof ViewFullTournamentsWinningsAction
                || action instanceof ViewTournamentsWinningsPlusRb || action instanceof ViewPoolEVPlusRB) {
            // Read now, on the calling thread, so the job works on a snapshot even if the state
            // changes before it runs.
            ChartType chartType = state.getChartState().getCurrentChartType();
            List<GamesFilter> filters = state.getActiveFilters();
            // the rakeback is set in percent
            BigDecimal rakeBack = BigDecimal.valueOf(state.getRakeBack()).movePointLeft(2);
            // Published before the job is queued, so it always comes before the matching
            // ChartDataLoaded.
            dispatcher.publish(new ChartLoadingStarted());
            // Series and info box entries load in the same job, so they always come from the same
            // snapshot.
            requests.onNext(() -> new ChartDataLoaded(loadSeries(chartType, filters, rakeBack), loadInfoBoxEntries(filters, rakeBack)));
        }
    }

    /**
     * A switch expression over the enum has to be exhaustive, so a new ChartType fails to compile
     * until it gets a case here.
     */
    private List<ChartSeries> loadSeries(ChartType chartType, List<GamesFilter> filters, BigDecimal rakeBack) {
        // Rakeback per tournament as a SQL expression. With rakeback set to 30 the fraction is
        // 0.30, and a rake of 0.07 gives 0.021.
        Field<BigDecimal> rakeBackField = TOURNAMENTS.TOURNAMENT_RAKE.times(rakeBack);
        return switch (chartType) {
            case CHIPS -> List.of(
                    series("Chips won", TOURNAMENTS.CHIPS_WON, filters),
                    series("All-in adjusted chips", TOURNAMENTS.ADJUSTED_CHIPS_WINNINGS, filters),
                    series("Showdown chips", TOURNAMENTS.SHOWDOWN, filters),
                    series("No showdown chips", TOURNAMENTS.NO_SHOWDOWN, filters));
            case WINNINGS -> List.of(
                    series("Net won", TOURNAMENTS.CASH_WON, filters),
                    series("SpinEV", TOURNAMENTS.SPIN_EV, filters),
                    series("PoolEV", TOURNAMENTS.POOL_EV, filters));
            // The RB series add that rakeback to each tournament's value before the sum is taken.
            case WINNINGS_PLUS_RB -> List.of(
                    series("Net won + RB", TOURNAMENTS.CASH_WON.plus(rakeBackField), filters),
                    series("SpinEV + RB", TOURNAMENTS.SPIN_EV.plus(rakeBackField), filters));
            case POOL_EV_PLUS_RB -> List.of(
                    series("PoolEV + RB", TOURNAMENTS.POOL_EV.plus(rakeBackField), filters),
                    series("Net won + RB", TOURNAMENTS.CASH_WON.plus(rakeBackField), filters));
        };
    }

    /**
     * Cumulative sum of the field over the tournaments ordered by start date.
     */
    private ChartSeries series(String name, Field<? extends Number> field, List<GamesFilter> filters) {
        // Each bucket is a count (value1) and a summed field (value2). Both are accumulated, so
        // every point is a running total. Buckets (a,3,10) and (b,2,-4) give the points (3,10) and
        // (5,6).
        List<ChartPoint> points = new ArrayList<>();
        int tournaments = 0;
        double value = 0;
        for (Triplet<String, Integer, BigDecimal> bucket : chartsRepository.findTournamentsField(DSL.sum(field), filters)) {
            tournaments += bucket.getValue1();
            // A null sum counts as zero.
            value += bucket.getValue2() == null ? 0 : bucket.getValue2().doubleValue();
            points.add(new ChartPoint(tournaments, value));
        }
        return new ChartSeries(name, points);
    }

    private List<InfoBoxEntry> loadInfoBoxEntries(List<GamesFilter> filters, BigDecimal rakeBack) {
        // Each entry's rakeback is its full rake times the fraction. For example, full rake 100 ×
        // 0.30 = 30.
        return tournamentsRepository.aggregateToInfoBoxEntries(filters).stream()
                .<InfoBoxEntry>map(e -> e.copy().withRakeBack(e.getFullRake().multiply(rakeBack)))
                .toList();
    }

    @Override
    public void close() throws Exception {
        // Stops the pipeline, and the result of any job still running is dropped.
        disposable.dispose();
    }
}
