package com.zalvitia.handhistory;

import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.FilterValuesLoaded;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.GameBuyInFilter;
import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.ordering.data.GamesOrder;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestGamesForTournament;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestNextPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestPreviousPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentGamesLoaded;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentsPageLoaded;
import com.zalvitia.tournaments.records.PokerTournamentTable;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentsHistorySaga implements Saga {
    private static final Logger LOG = LoggerFactory.getLogger(TournamentsHistorySaga.class);
    private static final GameFilterID USERNAME_FILTER_ID =
            new GameFilterID(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME.getName());

    private final Dispatcher dispatcher;
    private final TournamentsRepository repository;

    // one stream per kind of result, so a newer request drops the result of an older one
    private final PublishSubject<Callable<Action>> pageRequests = PublishSubject.create();
    private final PublishSubject<Callable<Action>> gamesRequests = PublishSubject.create();
    private final PublishSubject<Callable<Action>> filterValuesRequests = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public TournamentsHistorySaga(Dispatcher dispatcher, TournamentsRepository repository) {
        this.dispatcher = dispatcher;
        this.repository = repository;
        disposables.addAll(latestOf(pageRequests), latestOf(gamesRequests), latestOf(filterValuesRequests));
    }

    @Override
    public void update(Action action, ApplicationState state) {
        List<GamesFilter> filters = state.getActiveFilters();
        GamesOrder order = state.getGamesOrder();

        if (action instanceof DataInitiation || action instanceof RequestRefresh || action instanceof AddFilter
                || action instanceof RemoveFilter || action instanceof ImportFinished
                || action instanceof DragAndDropImportFinished
                || (action instanceof ChangeTab changeTab && changeTab.getSelectedTab() == Tabs.TOURNAMENT_HISTORY)) {
            loadPage(0, filters, order);
            filterValuesRequests.onNext(() -> new FilterValuesLoaded(
                    repository.findAllBuyIns(withoutFilter(filters, GameBuyInFilter.filterId)),
                    repository.findAllUsernames(withoutFilter(filters, USERNAME_FILTER_ID))));
        }

        if (action instanceof RequestNextPage) {
            loadPage(state.getTournamentHistoryState().findStartOfNextPage(), filters, order);
        }

        if (action instanceof RequestPreviousPage) {
            loadPage(state.getTournamentHistoryState().findStartOfPreviousPage(), filters, order);
        }

        if (action instanceof RequestGamesForTournament request) {
            gamesRequests.onNext(() -> new TournamentGamesLoaded(request.tournamentId(),
                    repository.findGamesById(request.tournamentId())));
        }
    }

    private void loadPage(int start, List<GamesFilter> filters, GamesOrder order) {
        pageRequests.onNext(() -> new TournamentsPageLoaded(
                repository.findPage(start, TournamentsHistoryState.PAGE_SIZE, filters, order)));
    }

    private static List<GamesFilter> withoutFilter(List<GamesFilter> filters, GameFilterID filterId) {
        return filters.stream().filter(f -> !f.getFilterID().equals(filterId)).toList();
    }

    private Disposable latestOf(PublishSubject<Callable<Action>> requests) {
        return requests
                .switchMap(request -> Observable.fromCallable(request)
                        .subscribeOn(Schedulers.io())
                        .doOnError(e -> LOG.error("Loading the tournament history failed", e))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(dispatcher::publish);
    }

    @Override
    public void close() throws Exception {
        disposables.dispose();
    }
}
