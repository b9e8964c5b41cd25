/*
 * Holds the whole application state as one immutable value, with its implementation generated by
 * the Immutables library as ImmutableApplicationState. Every section except the info message has a
 * default, so a state built with no arguments is complete. No helper method changes the instance
 * it is called on; each one builds a modified copy through the generated with-methods. The
 * active-filter list and the filter-loading copy are lazy, so each is computed once per instance
 * on first call and then cached.
 */
package com.zalvitia.main;

import com.zalvitia.charts.ChartState;
import com.zalvitia.filtering.FiltersState;
import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.StarredFilter;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.handhistory.TournamentsHistoryState;
import com.zalvitia.login.LoginState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.ordering.data.GameStartDateOrder;
import com.zalvitia.ordering.data.GamesOrder;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.statusbar.StatusBarState;
import com.zalvitia.summary.ResultsState;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.VerificationState;

import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class ApplicationState {

    /**
     * Gives access to the generated with-methods. copyOf returns this same object when it is
     * already the generated type, and each with-call then yields a new instance.
     */
    public ImmutableApplicationState copy() {
        return ImmutableApplicationState.copyOf(this);
    }

    @Value.Default
    public Tabs getCurrentTab() {
        return Tabs.GAMES_IMPORT;
    }

    @Value.Default
    public TournamentsHistoryState getTournamentHistoryState() {
        return TournamentsHistoryState.empty();
    }

    @Value.Default
    public ChartState getChartState() {
        return ChartState.empty();
    }

    @Value.Default
    public GamesImportState getGamesImportState() {
        return GamesImportState.empty();
    }

    @Value.Default
    public LoginState getLoginState() {
        return LoginState.empty();
    }

    /**
     * Has no default because an Optional attribute left unset by the builder is empty.
     */
    public abstract Optional<String> getCurrentInfoMessage();

    @Value.Default
    public StatusBarState getStatusBarState() {
        return StatusBarState.empty();
    }

    @Value.Default
    public SynchronisationStatus getSynchronisationStatus() {
        return SynchronisationStatus.NOT_SYNCHED;
    }

    @Value.Default
    public int getTotalNumberOfTournamentsToSynchronize() {
        return 0;
    }

    @Value.Default
    public int getCurrentSynchronisationProgress() {
        return 0;
    }

    @Value.Default
    public ResultsState getResultsState() {
        return ResultsState.empty();
    }

    @Value.Default
    public FiltersState getFiltersState() {
        return FiltersState.init();
    }

    @Value.Default
    public EvPoolState getEvPoolState() {
        return EvPoolState.init();
    }

    @Value.Default
    public SettingsState getSettingsState() {
        return SettingsState.init();
    }

    @Value.Default
    public VerificationState getVerificationState() {
        return VerificationState.init();
    }

    @Value.Default
    public double getRakeBack() {
        return 0.0;
    }

    @Value.Default
    public int getDayStartOffset() {
        return 0;
    }

    @Value.Default
    public boolean getConnectedToTheInternet() {
        return true;
    }

    /**
     * Returns false only for the current tab; in a default state that tab is GAMES_IMPORT.
     */
    public boolean shouldHideThisTab(Tabs tab) {
        return !tab.equals(getCurrentTab());
    }

    @Value.Default
    public boolean getWindowIsMinimised() {
        return false;
    }

    /**
     * Leaves this instance unchanged and returns a copy holding the filters state that
     * FiltersState.removeFilter gives back for the id.
     */
    public ApplicationState removeConfirmedFilter(GameFilterID filterId) {

        var filtersState = getFiltersState().removeFilter(filterId);

        return copy()
                .withFiltersState(filtersState);
    }

    /**
     * Stores the active list as the confirmed filters, so on any tab other than tournament history
     * every StarredFilter is dropped from the stored list. Because it is lazy, the result is built
     * once per instance and reused on later calls.
     */
    @Value.Lazy
    public ApplicationState loadFilters() {

        var selectedFilters = getActiveFilters();

        var filtersState = getFiltersState().copy().withConfirmedFilters(selectedFilters);

        return copy()
                .withFiltersState(filtersState);
    }

    /**
     * Example: confirmed filters [StarredFilter, F] give [StarredFilter, F] on TOURNAMENT_HISTORY
     * and [F] on any other tab. Stream.toList returns an unmodifiable list, and the result is
     * cached per instance.
     */
    @Value.Lazy
    public List<GamesFilter> getActiveFilters() {
        if (getCurrentTab().equals(Tabs.TOURNAMENT_HISTORY)) {
            return getFiltersState().getConfirmedFilters();
        } else {
            return getFiltersState().getConfirmedFilters().stream()
                    .filter(e -> !(e instanceof StarredFilter))
                    .toList();
        }

    }

    @Value.Default
    public GamesOrder getGamesOrder() {
        return new GameStartDateOrder(true);
    }

    @Value.Default
    public boolean getIsUsingSpinHubIoTime() {
        return false;
    }

}
