/*
 * Draws the chart tab from the application state. update only pushes the state into a
 * BehaviorSubject. The subscription made in the constructor calls apply only when the current tab,
 * filters, chart state or settings differ from the previous state. apply then rebuilds the button
 * selection, every series and the info box, and sets the indicator and empty label. The buttons
 * never change the view themselves; they publish actions, and the view changes when the resulting
 * state comes back through update. close closes the filters bar and ends the subscription.
 */
package com.zalvitia.charts.gui;

import com.zalvitia.charts.ChartState;
import com.zalvitia.charts.actions.ViewFullTournamentsWinningsAction;
import com.zalvitia.charts.actions.ViewFullTourneyChartInChipsAction;
import com.zalvitia.charts.actions.ViewPoolEVPlusRB;
import com.zalvitia.charts.actions.ViewTournamentsWinningsPlusRb;
import com.zalvitia.charts.data.ChartPoint;
import com.zalvitia.charts.data.ChartSeries;
import com.zalvitia.charts.data.ChartType;
import com.zalvitia.charts.hoverchart.infobox.HorizontalFxInfoBoxEntry;
import com.zalvitia.charts.hoverchart.infobox.VerticalFxInfoBoxEntry;
import com.zalvitia.filtering.gui.FiltersBar;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.settings.data.InfoBoxType;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import jakarta.inject.Inject;

import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.javatuples.Quartet;

public class MainChartWindow extends VBox implements AutoCloseable {
    private final FiltersBar filtersBar;
    /**
     * Keyed by type so apply can select the button that matches the current chart type.
     */
    private final Map<ChartType, ToggleButton> chartTypeButtons;
    private final LineChart<Number, Number> chart;
    private final NumberAxis yAxis;
    private final Label emptyContentLabel;
    private final ProgressIndicator progressIndicator;
    private final StackPane infoBox;
    private final Disposable disposable;
    /**
     * apply runs on whichever thread calls update. For a window that is shown, this has to be the
     * JavaFX thread.
     */
    private final BehaviorSubject<ApplicationState> state = BehaviorSubject.create();

    @Inject
    public MainChartWindow(Dispatcher dispatcher, FiltersBar filtersBar) {
        this.getStyleClass().add("main-chart-window");
        this.filtersBar = filtersBar;
        this.filtersBar.setId(Tabs.CHART);

        //--- Chart type buttons
        ToggleGroup toggleGroup = new ToggleGroup();
        // Map.of has no fixed order, so the HBox below takes the buttons one by one in display
        // order.
        chartTypeButtons = Map.of(
                ChartType.CHIPS, chartTypeButton("Chips", toggleGroup, dispatcher, new ViewFullTourneyChartInChipsAction()),
                ChartType.WINNINGS, chartTypeButton("Winnings", toggleGroup, dispatcher, new ViewFullTournamentsWinningsAction()),
                ChartType.WINNINGS_PLUS_RB, chartTypeButton("Winnings + RB", toggleGroup, dispatcher, new ViewTournamentsWinningsPlusRb()),
                ChartType.POOL_EV_PLUS_RB, chartTypeButton("Pool EV + RB", toggleGroup, dispatcher, new ViewPoolEVPlusRB()));
        HBox buttons = new HBox(chartTypeButtons.get(ChartType.CHIPS), chartTypeButtons.get(ChartType.WINNINGS),
                chartTypeButtons.get(ChartType.WINNINGS_PLUS_RB), chartTypeButtons.get(ChartType.POOL_EV_PLUS_RB));
        buttons.getStyleClass().add("space-s");
        buttons.setAlignment(Pos.CENTER);

        //--- Chart
        NumberAxis xAxis = new NumberAxis();
        xAxis.setLabel("Tournaments");
        yAxis = new NumberAxis();
        chart = new LineChart<>(xAxis, yAxis);
        chart.setId("mainChart");
        // Lines only, with no point markers. With animation off, clearing and refilling the series
        // redraws at once.
        chart.setCreateSymbols(false);
        chart.setAnimated(false);

        //--- Info box
        infoBox = new StackPane();
        infoBox.setId("chartInfoBox");

        //--- Empty Content Label
        emptyContentLabel = new Label("Nothing here");
        emptyContentLabel.getStyleClass().addAll("white", "h3");
        emptyContentLabel.setId("emptyChartLabel");
        //--- Progress Indicator
        progressIndicator = new ProgressIndicator();
        progressIndicator.setId("chartLoadingIndicator");

        // The label and the indicator lie over the chart in the same cell.
        StackPane contentPane = new StackPane(chart, emptyContentLabel, progressIndicator);
        VBox.setVgrow(contentPane, Priority.ALWAYS);

        this.getChildren().addAll(filtersBar, buttons, contentPane, infoBox);
        // The Quartet's equals decides what counts as a change, so changes elsewhere in the state
        // do not redraw. The first state always passes through.
        this.disposable = state.distinctUntilChanged(s -> Quartet.with(s.getCurrentTab(), s.getFiltersState(), s.getChartState(), s.getSettingsState())).subscribe(this::apply);
    }

    private static ToggleButton chartTypeButton(String text, ToggleGroup toggleGroup, Dispatcher dispatcher, Action action) {
        ToggleButton button = new ToggleButton(text);
        button.setToggleGroup(toggleGroup);
        // A click only publishes the action; apply sets the button selection again from the
        // resulting state.
        button.setOnAction(e -> dispatcher.publish(action));
        return button;
    }

    public void update(ApplicationState applicationState) {
        this.state.onNext(applicationState);
    }

    public void apply(ApplicationState applicationState) {
        // Hidden first, so a hidden tab returns with the window left invisible. The window is
        // shown only after a full rebuild.
        this.setVisible(false);
        if (applicationState.shouldHideThisTab(Tabs.CHART))
            return;
        ChartState chartState = applicationState.getChartState();
        // Selects only the button matching the type and clears all the others.
        chartTypeButtons.forEach((type, button) -> button.setSelected(type == chartState.getCurrentChartType()));
        // CHIPS gives "Chips", and each of the other three types gives "Winnings".
        yAxis.setLabel(chartState.getCurrentChartType() == ChartType.CHIPS ? "Chips" : "Winnings");

        // The chart is rebuilt from scratch on each apply, with no series reused.
        chart.getData().clear();
        for (ChartSeries chartSeries : chartState.getSeries()) {
            XYChart.Series<Number, Number> series = new XYChart.Series<>();
            series.setName(chartSeries.name());
            for (ChartPoint point : chartSeries.points()) {
                // x is the running tournament count, and y is the cumulative value.
                series.getData().add(new XYChart.Data<>(point.tournaments(), point.value()));
            }
            chart.getData().add(series);
        }

        // horizontal entries are stacked one under another, vertical entries stand side by side
        boolean horizontal = applicationState.getSettingsState().getInfoBoxType() == InfoBoxType.HORIZONTAL;
        Pane entries = horizontal ? new VBox() : new HBox();
        chartState.getInfoBoxEntries().forEach(entry -> {
            // VerticalFxInfoBoxEntry extends HorizontalFxInfoBoxEntry, so one variable holds
            // either kind.
            HorizontalFxInfoBoxEntry infoBoxEntry = horizontal ? new HorizontalFxInfoBoxEntry() : new VerticalFxInfoBoxEntry();
            infoBoxEntry.setInfoBoxContent(entry);
            infoBoxEntry.setSettings(applicationState.getSettingsState());
            entries.getChildren().add(infoBoxEntry);
        });
        // Replaces the previous box completely.
        infoBox.getChildren().setAll(entries);

        progressIndicator.setVisible(chartState.getIsLoading());
        // The empty label depends only on the info box entries, not on the series. While loading,
        // the indicator shows and the label stays hidden.
        emptyContentLabel.setVisible(!chartState.getIsLoading() && chartState.getInfoBoxEntries().isEmpty());
        filtersBar.update(applicationState);
        this.setVisible(true);
    }

    @Override
    public void close() throws Exception {
        // The filters bar is closed together with this window.
        filtersBar.close();
        disposable.dispose();
    }
}
