/*
 * Shows the tournament history screen: a filters bar above a stack that lays a progress indicator
 * over a details header and the tournament browser. Callers push application state through update
 * into a BehaviorSubject. Only changes in the current tab, tournament history state, filters state
 * or enhanced-import flag reach apply. apply hides the view and stops if this tab should be
 * hidden; otherwise it updates the browser and filters bar, shows either the spinner or the
 * content, and makes the view visible again. close stops the subscription and closes the filters
 * bar.
 */
package com.zalvitia.tournaments.gui;

import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.filters.StarredFilter;
import com.zalvitia.filtering.gui.FiltersBar;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.TournamentsHistoryState;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.tournaments.gui.tournamenttree.TournamentBrowser;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.javatuples.Quartet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentsHistoryWindow extends VBox implements AutoCloseable {

    private final Dispatcher dispatcher;

    private final FiltersBar filtersBar;
    private final TournamentBrowser tournamentBrowser;
    private final ProgressIndicator progressIndicator;
    private final VBox contentBox;
    private final Disposable disposable;

    /**
     * Holds the latest application state; the constructor's subscription reads from it.
     */
    private final BehaviorSubject<ApplicationState> state = BehaviorSubject.create();

    @Inject
    public TournamentsHistoryWindow(final Dispatcher dispatcher, final TournamentBrowser tournamentBrowser,
            final FiltersBar filtersBar) {

        getStyleClass().add("tournament-history");

        // Store dependencies
        this.dispatcher = dispatcher;
        this.tournamentBrowser = tournamentBrowser;
        VBox.setVgrow(this.tournamentBrowser, Priority.ALWAYS);
        this.filtersBar = filtersBar;
        // Tags the filters bar with this tab's id.
        this.filtersBar.setId(Tabs.TOURNAMENT_HISTORY);

        // Create tournament details
        HBox tournamentInfo = new HBox();
        SectionTitle tournamentDetails = new SectionTitle("Tournaments Details", "white", "h3");
        CheckBox starredHands = new CheckBox("Tournaments with starred summaries");
        // Each toggle publishes an AddFilter carrying the new checked value. Nothing is redrawn
        // here; the change returns later as new application state.
        starredHands.selectedProperty()
                .addListener((observable, oldValue, newValue) -> dispatcher.publish(new AddFilter(new StarredFilter(newValue))));
        HBox.setHgrow(tournamentDetails, Priority.ALWAYS);
        tournamentInfo.getChildren().addAll(tournamentDetails, starredHands);

        // Create content box
        // @formatter:off
        contentBox =
                new VBox(
                        tournamentInfo, 
                        this.tournamentBrowser);
        // @formatter:on
        VBox.setVgrow(contentBox, Priority.ALWAYS);
        contentBox.getStyleClass().add("content-box");
        StackPane.setAlignment(contentBox, Pos.CENTER);

        // Create loading indicator
        progressIndicator = new ProgressIndicator();
        progressIndicator.setId("tournamentsLoadingIndicator");
        StackPane.setAlignment(progressIndicator, Pos.CENTER);

        // Create the stacked content
        StackPane contentPane = new StackPane(contentBox, progressIndicator);
        VBox.setVgrow(contentPane, Priority.ALWAYS);

        // Add the filters bar and content to this view
        getChildren().addAll(filtersBar, contentPane);

        // The Quartet key is compared with equals, so a state whose four values match the previous
        // one is dropped. The first state always passes.
        disposable = state
                .distinctUntilChanged(s -> Quartet.with(s.getCurrentTab(), s.getTournamentHistoryState(),
                        s.getFiltersState(), s.getTournamentHistoryState().getIsEnhancedImportEnabled()))
                .subscribe(this::apply);
    }

    private static final Logger LOG = LoggerFactory.getLogger(TournamentsHistoryWindow.class);

    /**
     * The subject has no scheduler, so apply runs on the thread that calls update.
     */
    public void update(final ApplicationState applicationState) {
        state.onNext(applicationState);
    }

    public void apply(final ApplicationState applicationState) {

        // The view is hidden before the tab check, so the early return leaves it invisible.
        setVisible(false);

        final TournamentsHistoryState tournamentsHistoryState = applicationState.getTournamentHistoryState();
        // Returning here skips the browser and filters-bar updates, so they keep the last state
        // they were given.
        if (applicationState.shouldHideThisTab(Tabs.TOURNAMENT_HISTORY)) {
            return;
        }

        tournamentBrowser.update(tournamentsHistoryState);

        // Show/hide progress indicator
        progressIndicator.setVisible(tournamentsHistoryState.getFiltersAreBeingApplied());
        // While filters are being applied only the spinner shows; otherwise only the content
        // shows.
        contentBox.setVisible(!tournamentsHistoryState.getFiltersAreBeingApplied());

        // Update filters
        filtersBar.update(applicationState);

        setVisible(true);
    }

    @Override
    public void close() throws Exception {
        // Disposing first stops any further apply calls before the filters bar is closed.
        disposable.dispose();
        filtersBar.close();
    }

}
