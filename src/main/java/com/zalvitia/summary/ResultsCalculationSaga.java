/*
 * Recomputes the results summaries whenever an action that can change them arrives while the
 * results tab is not hidden. update publishes ResultsCalculationStarted and pushes the active
 * filters into a subject. The subscription built in the constructor aggregates summaries on the io
 * scheduler and publishes them as ResultsCalculated. Filters pushed while a calculation is still
 * running replace it, so only the latest request's summaries are published.
 */
package com.zalvitia.summary;

import com.zalvitia.charts.actions.RequestRefresh;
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
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.settings.actions.RecalculationFinished;
import com.zalvitia.summary.actions.ResultsCalculated;
import com.zalvitia.summary.actions.ResultsCalculationStarted;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.tournaments.TournamentsRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsCalculationSaga implements Saga {
    private static final Logger LOG = LoggerFactory.getLogger(ResultsCalculationSaga.class);
    private final Dispatcher dispatcher;
    private final PublishSubject<List<GamesFilter>> requests = PublishSubject.create();
    private final Disposable disposable;

    /**
     * The error handling sits inside switchMap: a failed aggregation is logged and yields an empty
     * list, so the outer stream stays alive and later requests still run. With no observeOn,
     * ResultsCalculated is published from the io worker thread.
     */
    @Inject
    public ResultsCalculationSaga(Dispatcher dispatcher, TournamentsRepository tournamentsRepository) {
        this.dispatcher = dispatcher;
        // a newer request drops the result of an older one
        this.disposable = requests
                .switchMap(filters -> Observable.fromCallable(() -> tournamentsRepository.aggregateToSummaries(filters))
                        .subscribeOn(Schedulers.io())
                        .doOnError(e -> LOG.error("Calculating the results failed", e))
                        .onErrorReturnItem(List.of()))
                .subscribe(summaries -> dispatcher.publish(new ResultsCalculated(summaries)));
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // When the results tab should be hidden, no action starts a calculation, and no
        // ResultsCalculationStarted is published.
        if (state.shouldHideThisTab(Tabs.RESULTS)) {
            return;
        }
        if (action instanceof ChangeTab || action instanceof RequestRefresh || action instanceof AddFilter
                || action instanceof RemoveFilter || action instanceof AddDateFilter || action instanceof GamesChanged
                || action instanceof ImportFinished || action instanceof DragAndDropImportFinished
                || action instanceof HandsSynchronisationFinished || action instanceof RecalculationFinished
                || action instanceof SetNewDayStartOffset) {
            // Published before the filters are queued, so it reaches the dispatcher ahead of the
            // matching ResultsCalculated.
            dispatcher.publish(new ResultsCalculationStarted());
            requests.onNext(state.getActiveFilters());
        }
    }

    @Override
    public void close() throws Exception {
        // Disposing ends the subscription and drops any calculation still running.
        disposable.dispose();
    }
}
