/*
 * Computes the next ApplicationState for each dispatched action in four passes: the
 * synchronisation reducer over the whole state, the verification reducer over its own sub-state,
 * the large reduce chain, and the status bar chain. Each pass starts from the previous pass's
 * result, and every branch builds a new state through copy() and with-methods instead of changing
 * the old one. A RuntimeException in any pass is logged and the old state is returned whole, and
 * an action that no branch matches leaves the state as it was.
 */
package com.zalvitia.main;

import com.zalvitia.charts.actions.ChartDataLoaded;
import com.zalvitia.charts.actions.ChartLoadingStarted;
import com.zalvitia.charts.actions.ViewFullTournamentsWinningsAction;
import com.zalvitia.charts.actions.ViewFullTourneyChartInChipsAction;
import com.zalvitia.charts.actions.ViewPoolEVPlusRB;
import com.zalvitia.charts.actions.ViewTournamentsWinningsPlusRb;
import com.zalvitia.charts.data.ChartType;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.FilterValuesLoaded;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Reducer;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesSourceTracking;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesThreshold;
import com.zalvitia.gamesimport.actions.CheckedForSummariesToTournamentsRatio;
import com.zalvitia.gamesimport.actions.ChromeExtensionStatusSet;
import com.zalvitia.gamesimport.actions.ChromeExtensionVersionSet;
import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;
import com.zalvitia.gamesimport.actions.HandHistoryPathsAdded;
import com.zalvitia.gamesimport.actions.HandHistoryPathsRemoved;
import com.zalvitia.gamesimport.actions.InternetConnectionEstablished;
import com.zalvitia.gamesimport.actions.LoadNumberOfActivePrototypes;
import com.zalvitia.gamesimport.actions.ToggleEnhanceImport;
import com.zalvitia.handhistory.actions.CopyFilesFinished;
import com.zalvitia.handhistory.actions.CopyFilesStarted;
import com.zalvitia.handhistory.actions.CopyFilesStatusUpdate;
import com.zalvitia.handhistory.actions.CopyingFailed;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.PathsParsed;
import com.zalvitia.handhistory.actions.PathsToBeParsed;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedHands;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.actions.ShowNumberOfProcessedFiles;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.login.LoginState;
import com.zalvitia.login.LoginStatus;
import com.zalvitia.login.actions.AccessTokenProvided;
import com.zalvitia.login.actions.AccessTokenRequested;
import com.zalvitia.login.actions.EmailProvided;
import com.zalvitia.login.actions.InitiateLogin;
import com.zalvitia.login.actions.InvalidAccessTokenProvided;
import com.zalvitia.login.actions.InvalidEmailProvided;
import com.zalvitia.login.actions.LogOutAction;
import com.zalvitia.login.actions.LoginFailed;
import com.zalvitia.login.actions.ResetLogin;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.login.actions.UserNotAuthenticated;
import com.zalvitia.main.actions.ChangeProgressStatus;
import com.zalvitia.main.actions.ClearInformationPublisher;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.actions.SetNewRakeBack;
import com.zalvitia.ordering.actions.SetOrdering;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.FinishPoolEvCalculation;
import com.zalvitia.poolev.actions.LoadEffectiveRake;
import com.zalvitia.poolev.actions.LoadEvPoolConfiguration;
import com.zalvitia.poolev.actions.ModifyMultiplierDistribution;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.actions.StartPoolEvCalculation;
import com.zalvitia.settings.RecalculationState;
import com.zalvitia.settings.actions.InitActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.RecalculateProgressUpdate;
import com.zalvitia.settings.actions.RecalculationFinished;
import com.zalvitia.settings.actions.RecalculationStarted;
import com.zalvitia.settings.actions.SelectActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.actions.ToggleInfoBoxDaysPlayed;
import com.zalvitia.settings.actions.ToggleInfoBoxNetWon;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEv;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRBPerHour;
import com.zalvitia.settings.actions.ToggleInfoBoxRake;
import com.zalvitia.settings.actions.ToggleInfoBoxRakeBack;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEv;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRBPerHour;
import com.zalvitia.statusbar.StatusBarState;
import com.zalvitia.statusbar.actions.DragAndDropImportStarted;
import com.zalvitia.statusbar.actions.FileParsingStatus;
import com.zalvitia.summary.actions.ResultsCalculated;
import com.zalvitia.summary.actions.ResultsCalculationStarted;
import com.zalvitia.summary.data.ResultsCalculationStatus;
import com.zalvitia.sync.SynchronisationReducer;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestNextPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestPreviousPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentGamesLoaded;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentsPageLoaded;
import com.zalvitia.verification.VerificationReducer;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * update is the only entry point; reduce and reduceStatusBar are private passes that it calls in a
 * fixed order after the two sub-reducers.
 */
public class ApplicationReducer implements Reducer<ApplicationState, Action> {
    private static final Logger LOG = LoggerFactory.getLogger(ApplicationReducer.class);

    /**
     * Both sub-reducers are created here rather than injected, and they run before this class's
     * own branches on every action.
     */
    private final SynchronisationReducer synchronisationReducer = new SynchronisationReducer();
    private final VerificationReducer verificationReducer = new VerificationReducer();

    @Override
    public ApplicationState update(ApplicationState oldState, Action action) {
        try {
            // The synchronisation reducer sees the whole state first, so its changes are visible
            // to the verification pass and to reduce.
            ApplicationState state = synchronisationReducer.update(oldState, action);
            // The verification reducer only receives and returns the verification sub-state, which
            // is then put back into a copy of the whole state.
            state = state.copy().withVerificationState(verificationReducer.update(state.getVerificationState(), action));
            state = reduce(state, action);
            // The status bar pass runs last on reduce's output, so one action can change both:
            // CopyFilesStarted sets the copying status to IMPORTING in reduce and then adds the
            // message 'Copying hand history files'.
            return state.copy().withStatusBarState(reduceStatusBar(state.getStatusBarState(), action));
        } catch (RuntimeException e) {
            LOG.error("Could not reduce action {}", action, e);
            return oldState;
        }
    }

    /**
     * One if/else chain over action types in which the first matching branch wins; branches with
     * an extra guard, such as the imported-hands ones, fall through to later tests when the guard
     * fails and end at the unchanged state.
     */
    private ApplicationState reduce(ApplicationState oldState, Action action) {
        if (action instanceof ChangeTab changeTab) {
            // Changing tab also runs loadFilters on the copy, after the new tab has been set.
            return oldState.copy().withCurrentTab(changeTab.getSelectedTab()).loadFilters();
        } else if (action instanceof MinimizeWindow) {
            return oldState.copy().withWindowIsMinimised(true);
        } else if (action instanceof ShowWindow) {
            return oldState.copy().withWindowIsMinimised(false);
        } else if (action instanceof SetNewRakeBack setNewRakeBack) {
            return oldState.copy().withRakeBack(setNewRakeBack.rakeBack());
        } else if (action instanceof SetNewDayStartOffset setNewDayStartOffset) {
            return oldState.copy().withDayStartOffset(setNewDayStartOffset.newOffset());
        } else if (action instanceof ToggleSpinHubIoTimeCheckbox toggleSpinHubIoTimeCheckbox) {
            return oldState.copy().withIsUsingSpinHubIoTime(toggleSpinHubIoTimeCheckbox.isChecked());
        } else if (action instanceof ClearInformationPublisher) {
            return oldState.copy().withCurrentInfoMessage(Optional.empty());
        } else if (action instanceof ChangeProgressStatus changeProgressStatus) {
            // The progress status is stored as the GGPoker import status inside the games import
            // state.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withGGPokerImportStatus(changeProgressStatus.progressStatus()));
        } else if (action instanceof InitiateLogin) {
            // InitiateLogin only changes the status; email, token and user id are kept.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.CHECK_CREDENTIALS));
        } else if (action instanceof UserLoggedIn loggedIn) {
            // Sets LOGGED_IN together with the user id, so isUserLoggedIn turns true; email and
            // token are taken from the action as well.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.LOGGED_IN)
                    .withStableUserId(loggedIn.getUserId()).withEmail(loggedIn.getEmail()).withToken(loggedIn.getToken()));
        } else if (action instanceof UserNotAuthenticated) {
            // Starts from LoginState.empty(), so email, token and user id are wiped before the
            // status becomes REQUEST_EMAIL.
            return oldState.copy().withLoginState(LoginState.empty().copy().withStatus(LoginStatus.REQUEST_EMAIL));
        } else if (action instanceof LoginFailed) {
            // A failure keeps the entered data and returns to RETRY_LOGIN, the same status an
            // empty LoginState starts with.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.RETRY_LOGIN));
        } else if (action instanceof EmailProvided emailProvided) {
            // For example, EmailProvided, AccessTokenRequested, AccessTokenProvided and
            // UserLoggedIn dispatched in that order move the status through VALIDATE_EMAIL,
            // REQUEST_ACCESS_TOKEN, VALIDATE_ACCESS_TOKEN and LOGGED_IN, each step keeping the
            // fields it does not set.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.VALIDATE_EMAIL).withEmail(emailProvided.getEmail()));
        } else if (action instanceof InvalidEmailProvided) {
            // Only the status changes; the email stored earlier is left as it is.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.INVALID_EMAIL));
        } else if (action instanceof AccessTokenRequested tokenRequested) {
            // The email in the request overwrites the stored one.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.REQUEST_ACCESS_TOKEN).withEmail(tokenRequested.email()));
        } else if (action instanceof AccessTokenProvided tokenProvided) {
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.VALIDATE_ACCESS_TOKEN).withToken(tokenProvided.getToken()));
        } else if (action instanceof InvalidAccessTokenProvided) {
            // Only the status changes; the rejected token stays in the state.
            return oldState.copy().withLoginState(oldState.getLoginState().copy().withStatus(LoginStatus.INVALID_ACCESS_TOKEN));
        } else if (action instanceof ResetLogin || action instanceof LogOutAction) {
            // Reset and log-out clear the login state exactly as UserNotAuthenticated does.
            return oldState.copy().withLoginState(LoginState.empty().copy().withStatus(LoginStatus.REQUEST_EMAIL));
        } else if (action instanceof AddFilter addFilter) {
            // Adding a filter sets filtersAreBeingApplied; that flag is cleared only by the
            // TournamentsPageLoaded branch.
            return oldState.copy()
                    .withFiltersState(oldState.getFiltersState().addFilter(addFilter.gamesFilter()))
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy().withFiltersAreBeingApplied(true));
        } else if (action instanceof RemoveFilter removeFilter) {
            // removeConfirmedFilter works on the whole state, but the tournament history state set
            // after it is oldState's with only the flag turned on.
            return oldState.removeConfirmedFilter(removeFilter.filterId()).copy()
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy().withFiltersAreBeingApplied(true));
        } else if (action instanceof FilterValuesLoaded filterValuesLoaded) {
            // Replaces only the lists of buy-ins and usernames that filters can choose from; the
            // rest of the filters state is kept.
            return oldState.copy()
                    .withFiltersState(oldState.getFiltersState().copy()
                            .withAvailableBuyIns(filterValuesLoaded.buyIns())
                            .withAvailableUsernames(filterValuesLoaded.usernames()));
        } else if (action instanceof SetOrdering setOrdering) {
            // A new ordering sets the same flag as adding a filter, alongside the new games order.
            return oldState.copy()
                    .withGamesOrder(setOrdering.gamesOrder())
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy().withFiltersAreBeingApplied(true));
        } else if (action instanceof RequestNextPage || action instanceof RequestPreviousPage) {
            // Paging in either direction only sets the flag; the page itself is stored when
            // TournamentsPageLoaded arrives.
            return oldState.copy()
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy().withFiltersAreBeingApplied(true));
        } else if (action instanceof TournamentsPageLoaded pageLoaded) {
            // Stores the loaded page and clears the flag set by filters, ordering or paging.
            return oldState.copy()
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy()
                            .withLoadedPages(pageLoaded.page())
                            .withFiltersAreBeingApplied(false));
        } else if (action instanceof TournamentGamesLoaded gamesLoaded) {
            // Stores the opened tournament id together with its games.
            return oldState.copy()
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy()
                            .withOpenedTournament(gamesLoaded.tournamentId())
                            .withOpenedTournamentGames(gamesLoaded.games()));
        } else if (action instanceof ToggleEnhanceImport) {
            // Flips the stored value, so two toggles restore it; unlike the info box toggles
            // below, this action carries no target value.
            return oldState.copy()
                    .withTournamentHistoryState(oldState.getTournamentHistoryState().copy()
                            .withIsEnhancedImportEnabled(!oldState.getTournamentHistoryState().getIsEnhancedImportEnabled()));
        } else if (action instanceof ResultsCalculationStarted) {
            // Marks the results as being calculated; the summaries list is left until
            // ResultsCalculated replaces it.
            return oldState.copy().withResultsState(oldState.getResultsState().copy().withCalculationStatus(ResultsCalculationStatus.CALCULATING));
        } else if (action instanceof ResultsCalculated calculated) {
            // The list is stored either way, but an empty one gives NOTHING instead of CALCULATED.
            return oldState.copy().withResultsState(oldState.getResultsState().copy()
                    .withSummariesList(calculated.summaries())
                    .withCalculationStatus(calculated.summaries().isEmpty() ? ResultsCalculationStatus.NOTHING : ResultsCalculationStatus.CALCULATED));
        } else if (action instanceof ViewFullTourneyChartInChipsAction) {
            // Each view action only selects the chart type; the loading flag and the series are
            // not touched.
            return oldState.copy().withChartState(oldState.getChartState().copy().withCurrentChartType(ChartType.CHIPS));
        } else if (action instanceof ViewFullTournamentsWinningsAction) {
            return oldState.copy().withChartState(oldState.getChartState().copy().withCurrentChartType(ChartType.WINNINGS));
        } else if (action instanceof ViewTournamentsWinningsPlusRb) {
            return oldState.copy().withChartState(oldState.getChartState().copy().withCurrentChartType(ChartType.WINNINGS_PLUS_RB));
        } else if (action instanceof ViewPoolEVPlusRB) {
            return oldState.copy().withChartState(oldState.getChartState().copy().withCurrentChartType(ChartType.POOL_EV_PLUS_RB));
        } else if (action instanceof ChartLoadingStarted) {
            return oldState.copy().withChartState(oldState.getChartState().copy().withIsLoading(true));
        } else if (action instanceof ChartDataLoaded loaded) {
            // Clears the loading flag set by ChartLoadingStarted and stores the series and info
            // box entries together.
            return oldState.copy().withChartState(oldState.getChartState().copy()
                    .withIsLoading(false)
                    .withSeries(loaded.series())
                    .withInfoBoxEntries(loaded.infoBoxEntries()));
        } else if (action instanceof SelectPokerRoomForPoolEv select) {
            // The region passed with the room is looked up in the settings state, so the pool EV
            // state uses the region stored for that room.
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().selectRoom(select.pokerRoom(), oldState.getSettingsState().regionFor(select.pokerRoom())));
        } else if (action instanceof SelectFullBuyInForPoolEv select) {
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().copy().withSelectedFullBuyIn(select.fullBuyIn()));
        } else if (action instanceof LoadEvPoolConfiguration load) {
            // Original and working configuration start equal; ModifyMultiplierDistribution goes
            // through modifyConfiguration, and the apply branches copy the working one back into
            // the original.
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().copy()
                    .withOriginalConfiguration(load.configuration())
                    .withConfiguration(load.configuration()));
        } else if (action instanceof LoadEffectiveRake load) {
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().copy().withEffRake(load.effRake()));
        } else if (action instanceof ModifyMultiplierDistribution modify) {
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().modifyConfiguration(modify.configuration()));
        } else if (action instanceof ApplyEvPoolSizing || action instanceof ApplyAllEVPoolSizing) {
            // Both apply actions make the current working configuration the new original.
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().copy().withOriginalConfiguration(oldState.getEvPoolState().getConfiguration()));
        } else if (action instanceof ResetPoolEvConfigurations) {
            // Reset empties the buy-in, both configurations and the effective rake, but keeps the
            // selected room.
            return oldState.copy().withEvPoolState(oldState.getEvPoolState().copy()
                    .withSelectedFullBuyIn(Optional.empty())
                    .withOriginalConfiguration(Optional.empty())
                    .withConfiguration(Optional.empty())
                    .withEffRake(Optional.empty()));
        } else if (action instanceof StartPoolEvCalculation) {
            // Only the calculating flag in settings changes; FinishPoolEvCalculation below clears
            // it.
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withCalculatingPoolEvs(true));
        } else if (action instanceof FinishPoolEvCalculation) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withCalculatingPoolEvs(false));
        } else if (action instanceof InitActiveRegionForPokerRoom init) {
            // Init only writes the region into settings; unlike a selection it never re-selects
            // the pool EV room.
            return oldState.copy().withSettingsState(oldState.getSettingsState().withRegion(init.pokerRoom(), init.region()));
        } else if (action instanceof SelectActiveRegionForPokerRoom select) {
            var evPoolState = oldState.getEvPoolState();
            // The pool EV state is re-selected only when the changed room is the selected one:
            // with room A selected, a region change for B updates only settings.
            if (evPoolState.getSelectedRoom().equals(Optional.of(select.pokerRoom()))) {
                evPoolState = evPoolState.selectRoom(select.pokerRoom(), select.selectedRegion());
            }
            return oldState.copy()
                    .withSettingsState(oldState.getSettingsState().withRegion(select.pokerRoom(), select.selectedRegion()))
                    .withEvPoolState(evPoolState);
        } else if (action instanceof SelectGGPokerRegionType select) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withGGPokerRegionType(select.regionType()));
        } else if (action instanceof SelectInfoBoxType select) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withInfoBoxType(select.infoBoxType()));
        } else if (action instanceof ToggleInfoBoxNetWon toggle) {
            // Each info box toggle sets its flag to the action's isOn value instead of flipping
            // it, so repeating the same action changes nothing.
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowNetWon(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxSpinEv toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowSpinEV(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxSpinEvPlusRB toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowSpinEVPlusRB(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxSpinEvPlusRBPerHour toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowSpinEVPlusRBPerHour(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxRakeBack toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowRakeBack(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxRake toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowRake(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxPoolEv toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowPoolEV(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxPoolEvPlusRB toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowPoolEVPlusRB(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxPoolEvPlusRBPerHour toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowPoolEVPlusRBPerHour(toggle.isOn()));
        } else if (action instanceof ToggleInfoBoxDaysPlayed toggle) {
            return oldState.copy().withSettingsState(oldState.getSettingsState().copy().withShowDaysPlayed(toggle.isOn()));
        } else if (action instanceof RecalculationStarted started) {
            // A new recalculation starts from RecalculationState.initial(), so values from an
            // earlier run are replaced, and then gets IMPORTING and the total.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withRecalculationState(
                    RecalculationState.initial().copy().withImportStatus(ImportStatus.IMPORTING).withTotal(started.total())));
        } else if (action instanceof RecalculateProgressUpdate update) {
            // The processed value in the update is an increment added to the running count: total
            // 100 with updates of 30 and 20 gives processed 50.
            var recalculationState = oldState.getGamesImportState().getRecalculationState();
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withRecalculationState(
                    recalculationState.copy().withProcessed(recalculationState.getProcessed() + update.processed())));
        } else if (action instanceof RecalculationFinished) {
            // Only the status returns to IDLING; total and processed keep their last values.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withRecalculationState(
                    oldState.getGamesImportState().getRecalculationState().copy().withImportStatus(ImportStatus.IDLING)));
        } else if (action instanceof HandHistoryPathsAdded added) {
            // Entries whose path id is among the added ones are dropped before the added list is
            // appended, so re-adding replaces instead of duplicating: available [A, B] plus added
            // [B2], with B2 sharing B's id, gives [A, B2].
            List<String> addedIds = added.getPaths().stream().map(HandHistoriesSource::getPathId).toList();
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withAvailablePaths(Stream.concat(
                    oldState.getGamesImportState().getAvailablePaths().stream().filter(s -> !addedIds.contains(s.getPathId())),
                    added.getPaths().stream()).toList()));
        } else if (action instanceof HandHistoryPathsRemoved removed) {
            // Removed paths arrive as Path values and become absolute, normalized strings before
            // being compared with getPathId; an entry whose id equals none of them stays.
            List<String> removedIds = removed.getPaths().stream().map(p -> p.toAbsolutePath().normalize().toString()).toList();
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withAvailablePaths(
                    oldState.getGamesImportState().getAvailablePaths().stream().filter(s -> !removedIds.contains(s.getPathId())).toList()));
        } else if (action instanceof ChangeHandHistoriesThreshold || action instanceof ChangeHandHistoriesSourceTracking) {
            // Both actions carry a whole HandHistoriesSource; the entry with the same path id is
            // replaced in place, the order is kept, and a source not in the list is not added.
            HandHistoriesSource changed = action instanceof ChangeHandHistoriesThreshold threshold
                    ? threshold.source() : ((ChangeHandHistoriesSourceTracking) action).source();
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withAvailablePaths(
                    oldState.getGamesImportState().getAvailablePaths().stream()
                            .map(s -> s.getPathId().equals(changed.getPathId()) ? changed : s).toList()));
        } else if (action instanceof CopyFilesStarted) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withCopyingStatus(ImportStatus.IMPORTING));
        } else if (action instanceof CopyFilesFinished || action instanceof CopyingFailed) {
            // Success and failure both return copying to IDLING.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withCopyingStatus(ImportStatus.IDLING));
        } else if (action instanceof PathsToBeParsed toBeParsed) {
            // The total is fixed at the number of paths to parse; later PathsParsed actions shrink
            // only the pending set.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withImportStatus(ImportStatus.IMPORTING)
                    .withPathsToBeImported(toBeParsed.paths())
                    .withTotalPathsImport(toBeParsed.paths().size()));
        } else if (action instanceof PathsParsed parsed) {
            // Removal works on a HashSet copy, so the old state's set is left untouched: with 10
            // pending and 3 parsed, 7 stay pending and the total stays 10; parsed paths that were
            // not pending are ignored.
            Set<String> left = new HashSet<>(oldState.getGamesImportState().getPathsToBeImported());
            left.removeAll(parsed.paths());
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withPathsToBeImported(left));
        } else if (action instanceof ImportFinished || action instanceof ImportFailed || action instanceof DragAndDropImportFinished) {
            // A normal end, a failure and the end of a drag-and-drop import all reset the import
            // status, the drag-and-drop flag, the pending set and the total to zero.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withImportStatus(ImportStatus.IDLING)
                    .withDragAndDropImportInProgress(false)
                    .withPathsToBeImported(Set.of())
                    .withTotalPathsImport(0));
        } else if (action instanceof DragAndDropImportStarted) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withDragAndDropImportInProgress(true));
        } else if (action instanceof LoadNumberOfActivePrototypes prototypes) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withNumberOfActivePrototypes(prototypes.numberOfActivePrototypes()));
        } else if (action instanceof ShowNumberOfImportedHands hands && !hands.fromTrackedFolders()) {
            // Counts are stored only for imports not coming from tracked folders; otherwise this
            // branch is skipped, no later one matches, and only the status bar message is added.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withLastNumberOfImportedTournaments(hands.getNumberOfImportedTournaments()));
        } else if (action instanceof ShowNumberOfImportedSummaries summaries && !summaries.fromTrackedFolders()) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withLastNumberOfImportedSummaries(summaries.getNumberOfImportedSummaries()));
        } else if (action instanceof CheckedForSummariesToTournamentsRatio) {
            // Clears both stored counts after the summaries-to-tournaments check.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withLastNumberOfImportedTournaments(Optional.empty())
                    .withLastNumberOfImportedSummaries(Optional.empty()));
        } else if (action instanceof InternetConnectionEstablished connection) {
            return oldState.copy().withConnectedToTheInternet(connection.connected());
        } else if (action instanceof ChromeExtensionStatusSet status) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withChromeExtensionStatus(status.chromeExtensionStatus()));
        } else if (action instanceof ChromeExtensionVersionSet version) {
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy()
                    .withChromeExtensionVersion(version.version()));
        } else if (action instanceof GGPokerAuthenticationKeySet keySet) {
            // The whole action object is stored as the GGPoker key set.
            return oldState.copy().withGamesImportState(oldState.getGamesImportState().copy().withKeySetGG(keySet));
        }
        // Actions that no branch handles leave the state unchanged.
        return oldState;
    }

    /**
     * withCurrentStatus replaces the single current status text, while the other branches go
     * through addMessage; each text is built from the action's own numbers or message.
     */
    private StatusBarState reduceStatusBar(StatusBarState oldState, Action action) {
        if (action instanceof FileParsingStatus fileParsingStatus) {
            // Only the file name is shown: parsing /x/y/hh.txt gives 'Parsing hh.txt'.
            return oldState.copy().withCurrentStatus("Parsing " + fileParsingStatus.path().getFileName());
        } else if (action instanceof DragAndDropImportStarted) {
            return oldState.addMessage("Import started");
        } else if (action instanceof CopyFilesStarted) {
            return oldState.addMessage("Copying hand history files");
        } else if (action instanceof CopyFilesStatusUpdate copyFilesStatusUpdate) {
            // For example, 42 found files give '42 files found'.
            return oldState.copy().withCurrentStatus(String.format("%d files found", copyFilesStatusUpdate.numberOfFiles()));
        } else if (action instanceof CopyFilesFinished copyFilesFinished) {
            return oldState.addMessage(String.format("%d new files copied", copyFilesFinished.count()));
        } else if (action instanceof CopyingFailed) {
            return oldState.addMessage("Copying files failed");
        } else if (action instanceof ShowNumberOfProcessedFiles showNumberOfProcessedFiles) {
            return oldState.copy().withCurrentStatus(String.format("%d files processed", showNumberOfProcessedFiles.count()));
        } else if (action instanceof ShowNumberOfImportedHands importedHands) {
            // Unlike reduce, this adds the message whether or not the hands came from tracked
            // folders.
            return oldState.addMessage(String.format("%d hands imported", importedHands.getNumberOfImportedHands()));
        } else if (action instanceof ShowNumberOfImportedSummaries importedSummaries) {
            return oldState.addMessage(String.format("%d summaries imported", importedSummaries.getNumberOfImportedSummaries()));
        } else if (action instanceof ImportFinished) {
            return oldState.addMessage("Import finished");
        } else if (action instanceof ImportFailed importFailed) {
            // The action's message follows the colon, so a message 'disk full' gives 'Import
            // failed: disk full'.
            return oldState.addMessage("Import failed: " + importFailed.message());
        } else if (action instanceof HandsSynchronisationFinished handsSynchronisationFinished) {
            return oldState.addMessage(handsSynchronisationFinished.message());
        } else if (action instanceof FilesSynchronisationFinished filesSynchronisationFinished) {
            return oldState.addMessage(filesSynchronisationFinished.message());
        } else if (action instanceof SynchronisationFailed) {
            return oldState.addMessage("Synchronisation failed");
        }
        // Actions without a status bar effect leave it unchanged.
        return oldState;
    }
}
