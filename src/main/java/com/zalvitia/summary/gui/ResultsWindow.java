/*
 * Results tab that places a filters bar over a content area, where the summaries tree, a "Nothing
 * here" label and a progress indicator overlap in a StackPane. States pushed through update go
 * into a BehaviorSubject, and the constructor's subscription calls apply only when the tab,
 * filters, results or enhanced-import flag differ from the previous state. close releases the
 * filters bar and ends that subscription.
 */
package com.zalvitia.summary.gui;

import com.zalvitia.filtering.gui.FiltersBar;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.summary.ResultsState;
import com.zalvitia.summary.data.ResultsCalculationStatus;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.javatuples.Quartet;

public class ResultsWindow extends VBox implements AutoCloseable {
    private final FiltersBar filtersBar;
    private final ResultItemsTree resultItemsTree;
    private final Label emptyContentLabel;
    private final ProgressIndicator progressIndicator;
    private final Disposable disposable;
    /**
     * Holds the latest state pushed by update; its subscriber runs synchronously on whichever
     * thread calls update.
     */
    private final BehaviorSubject<ApplicationState> state = BehaviorSubject.create();

    @Inject
    public ResultsWindow(ResultItemsTree resultItemsTree,
                         FiltersBar filtersBar) {
        this.getStyleClass().add("results-window");
        this.filtersBar = filtersBar;
        this.filtersBar.setId(Tabs.RESULTS);
        //--- Header
        ResultsHeader header = new ResultsHeader();

        //--- Results Body
        this.resultItemsTree = resultItemsTree;
        this.resultItemsTree.setId("resultItemsTree");
        VBox.setVgrow(this.resultItemsTree, Priority.ALWAYS);
        VBox resultsBody = new VBox(header, this.resultItemsTree);

        //--- Empty Content Label
        emptyContentLabel = new Label("Nothing here");
        emptyContentLabel.getStyleClass().addAll("white", "h3");
        emptyContentLabel.setId("emptySummariesLabel");
        StackPane.setAlignment(emptyContentLabel, Pos.CENTER);
        //--- Progress Indicator
        progressIndicator = new ProgressIndicator();
        progressIndicator.setId("summariesLoadingIndicator");
        StackPane.setAlignment(progressIndicator, Pos.CENTER);
        //--- Content Pane
        StackPane contentPane = new StackPane(resultsBody,
                emptyContentLabel,
                progressIndicator);


        VBox.setVgrow(contentPane, Priority.ALWAYS);

        this.getChildren().addAll(filtersBar, contentPane);
        // The key is a Quartet compared with equals, so a change to any other part of
        // ApplicationState does not trigger apply on its own.
        this.disposable = state.distinctUntilChanged(s -> Quartet.with(s.getCurrentTab(), s.getFiltersState(), s.getResultsState(), s.getTournamentHistoryState().getIsEnhancedImportEnabled())).subscribe(this::apply);
    }

    public void update(ApplicationState applicationState) {
        this.state.onNext(applicationState);
    }

    public void apply(ApplicationState applicationState) {
        // The window is hidden first and shown again only at the end, so it stays hidden whenever
        // the tab should not be shown.
        this.setVisible(false);
        ResultsState resultsState = applicationState.getResultsState();
        ResultsCalculationStatus status = resultsState.getCalculationStatus();
        if (applicationState.shouldHideThisTab(Tabs.RESULTS))
            return;
        // The label and the indicator sit on top of the tree in the StackPane; the tree is updated
        // whatever the status.
        emptyContentLabel.setVisible(status.equals(ResultsCalculationStatus.NOTHING));
        progressIndicator.setVisible(status.equals(ResultsCalculationStatus.CALCULATING));
        resultItemsTree.update(resultsState);
        filtersBar.update(applicationState);
        this.setVisible(true);
    }

    @Override
    public void close() throws Exception {
        // If filtersBar.close throws, the subscription is not disposed.
        filtersBar.close();
        disposable.dispose();
    }
}
