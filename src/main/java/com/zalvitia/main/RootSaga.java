/*
 * Passes every dispatched action to a fixed set of feature sagas, which are injected as record
 * components of one shared instance. update hands each saga the same action and state in a set
 * order on the caller's thread. close shuts them all down. An exception from any saga stops the
 * calls that follow it in that pass.
 */
package com.zalvitia.main;

import com.zalvitia.charts.ChartSaga;
import com.zalvitia.dragdrop.DragAndDropSaga;
import com.zalvitia.filtering.FiltersSaga;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.GamesImportSaga;
import com.zalvitia.ggpoker.GGPokerImportSaga;
import com.zalvitia.handhistory.HandHistoryFoldersMonitoringSaga;
import com.zalvitia.handhistory.TournamentsHistorySaga;
import com.zalvitia.logging.LogSendingSaga;
import com.zalvitia.login.LoginSaga;
import com.zalvitia.ordering.OrderSaga;
import com.zalvitia.poolev.PoolEvSaga;
import com.zalvitia.settings.SettingsSaga;
import com.zalvitia.summary.ResultsCalculationSaga;
import com.zalvitia.sync.TournamentSynchronisationSaga;
import com.zalvitia.time.ClockSaga;
import com.zalvitia.tracker.TrackerSaga;
import com.zalvitia.verification.VerificationSaga;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The record components double as the injected dependencies. The compact constructor keeps them as
 * given and only logs creation at debug level.
 */
@Singleton
public record RootSaga(
        TournamentsHistorySaga tournamentsHistorySaga,
        GamesImportSaga gamesImportSaga,
        LoginSaga loginSaga,
        TournamentSynchronisationSaga tournamentSynchronisationSaga,
        DragAndDropSaga dragAndDropSaga,
        GGPokerImportSaga ggPokerGameSaga,
        ResultsCalculationSaga resultsCalculationSaga,
        FiltersSaga filtersSaga,
        OrderSaga orderSaga,
        ChartSaga chartSaga,
        ClockSaga clockSaga,
        HandHistoryFoldersMonitoringSaga foldersMonitoringSaga,
        PoolEvSaga poolEvSaga,
        SettingsSaga settingsSaga,
        VerificationSaga verificationSaga,
        LogSendingSaga logSendingSaga,
        TrackerSaga trackerSaga
) implements Saga {
    private static final Logger LOG = LoggerFactory.getLogger(RootSaga.class);

    @Inject
    public RootSaga {
        LOG.debug("Root saga created");
    }

    /**
     * Runs the sagas one after another, with the clock saga first so that it sees each action
     * before the rest. Every saga reads the same immutable state value, so one saga's reaction
     * cannot change the state another receives in this call.
     */
    @Override
    public void update(Action action, ApplicationState state) {
        clockSaga.update(action, state);
        gamesImportSaga.update(action, state);
        ggPokerGameSaga.update(action, state);
        tournamentsHistorySaga.update(action, state);
        loginSaga.update(action, state);
        tournamentSynchronisationSaga.update(action, state);
        resultsCalculationSaga.update(action, state);
        dragAndDropSaga.update(action, state);
        filtersSaga.update(action, state);
        orderSaga.update(action, state);
        chartSaga.update(action, state);
        foldersMonitoringSaga.update(action, state);
        poolEvSaga.update(action, state);
        settingsSaga.update(action, state);
        verificationSaga.update(action, state);
        logSendingSaga.update(action, state);
        trackerSaga.update(action, state);
    }

    /**
     * Closes the sagas in a different order from update: it starts with the tournaments history
     * saga and reaches the clock saga partway through. Each close runs only if every earlier one
     * returned normally, and the first exception propagates to the caller.
     */
    @Override
    public void close() throws Exception {
        tournamentsHistorySaga.close();
        gamesImportSaga.close();
        ggPokerGameSaga.close();
        loginSaga.close();
        tournamentSynchronisationSaga.close();
        resultsCalculationSaga.close();
        dragAndDropSaga.close();
        filtersSaga.close();
        orderSaga.close();
        chartSaga.close();
        clockSaga.close();
        foldersMonitoringSaga.close();
        poolEvSaga.close();
        settingsSaga.close();
        verificationSaga.close();
        logSendingSaga.close();
        trackerSaga.close();
    }
}
