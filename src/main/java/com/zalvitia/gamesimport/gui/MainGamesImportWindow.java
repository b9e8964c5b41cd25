/*
 * Builds the games import tab and redraws it from application state. The constructor assembles a
 * title, a notification bar and a three-column grid. The grid's left side holds the import
 * buttons, progress bar, stop button, prototypes label and status history, and its right side
 * holds the auto-found folders. Each button only publishes an action through the Dispatcher.
 * update then reads ApplicationState, pushes it into the child widgets and sets the visibility of
 * the stop button and the prototypes label.
 */
package com.zalvitia.gamesimport.gui;

import com.zalvitia.autofound.gui.AutoFoundFoldersTilePane;
import com.zalvitia.dragdrop.ButtonWithFilesDragAndDrop;
import com.zalvitia.dragdrop.action.TxtFilesWereDropped;
import com.zalvitia.elements.gui.ButtonWithInfo;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.gamesimport.actions.ToggleEnhanceImport;
import com.zalvitia.gamesimport.actions.ToggleStop;
import com.zalvitia.handhistory.actions.CheckDefaultSources;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.login.actions.LogOutAction;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.gui.notificationbar.NotificationBar;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.statusbar.StatusBarState;
import com.zalvitia.statusbar.gui.StatusHistory;

import jakarta.inject.Inject;

import java.io.File;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class MainGamesImportWindow extends VBox {

    private final SectionTitle sectionTitle;

    private final NotificationBar notificationBar;

    private final StatusHistory statusHistory;

    private final ButtonWithFilesDragAndDrop filesDragDropButton;

    private final ButtonWithInfo enhanceImportButton;

    final SectionTitle numberOfPrototypesLabel;

    private final AutoFoundFoldersTilePane autoFoundFoldersTilePane;

    private final MultiPurposeProgressBar progressBar;

    private final Button stopButton;

    @Inject
    public MainGamesImportWindow(final Dispatcher dispatcher,
                                 final StatusHistory statusHistory,
                                 final AutoFoundFoldersTilePane autoFoundFoldersTilePane,
                                 final RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService,
                                 final MultiPurposeProgressBar progressBar) {
        setAlignment(Pos.CENTER);
        getStyleClass().add("import-games");

        sectionTitle = new SectionTitle("Import games");
        notificationBar = new NotificationBar();

        this.autoFoundFoldersTilePane = autoFoundFoldersTilePane;
        this.progressBar = progressBar;

        enhanceImportButton = new ButtonWithInfo("Ultra Fast EV Calculation", "");
        enhanceImportButton.setId("startImportButton");
        // Always publishes true. The pressed look is not set here but in update, from the
        // enhanced-import flag of the tournament history state.
        enhanceImportButton.setOnMouseClicked(event -> dispatcher.publish(new ToggleEnhanceImport(true)));



        // One chooser is created per window and reused, so every click of the folder button shares
        // it.
        DirectoryChooser directoryChooser = new DirectoryChooser();

        var selectFileButton = new ButtonWithInfo("Import Games From Folder", "Select folder");
        selectFileButton.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            // The window is taken from the scene at click time, so the button must already be
            // shown inside a Stage.
            Stage stage = (Stage) this.getScene().getWindow();
            File selectedDirectory = directoryChooser.showDialog(stage);

            // showDialog returns null when the user cancels, and then nothing is published. A
            // chosen folder is sent as a one-element list in TxtFilesWereDropped.
            if (selectedDirectory != null)
                dispatcher.publish(new TxtFilesWereDropped(List.of(selectedDirectory)));
        });




        stopButton = new Button("Stop");
        stopButton.setId("stopImportButton");
        stopButton.getStyleClass().addAll("stop-button");
        stopButton.setOnMouseClicked(event -> dispatcher.publish(new ToggleStop()));

        filesDragDropButton = new ButtonWithFilesDragAndDrop(dispatcher, "Import games from text", "You can drag & drop files here");
        filesDragDropButton.setId("dragDropGamesImportButton");

        var buttonsTitle = new SectionTitle("Find games", "h2", "white");
        var button = new Button("Log-out");
        button.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> dispatcher.publish(new LogOutAction()));

        var buttonsBox = new HBox(selectFileButton, filesDragDropButton, enhanceImportButton);
        buttonsBox.getStyleClass().add("box-with-spacing");

        // Starts with placeholder text; update either replaces it or clears it to an empty string,
        // and also toggles its visibility.
        numberOfPrototypesLabel = new SectionTitle("No tournaments without summaries", "small-h", "white");
        numberOfPrototypesLabel.setId("activePrototypesLabel");
        numberOfPrototypesLabel.setWrapText(true);
        numberOfPrototypesLabel.setFillHeight(true);
        VBox.setVgrow(numberOfPrototypesLabel, Priority.SOMETIMES);

        this.statusHistory = statusHistory;
        VBox.setVgrow(this.statusHistory, Priority.ALWAYS);

        var searchAgainButton = new Button("Search again");
        searchAgainButton.getStyleClass().addAll("dropdown-button", "light-blue", "h4");
        searchAgainButton.setOnMouseClicked(event -> dispatcher.publish(new CheckDefaultSources()));

        setAlignment(Pos.CENTER);
        var rightSide = new VBox();
        rightSide.getStyleClass().add("space-s");
        rightSide.getChildren().addAll(buttonsTitle, buttonsBox, progressBar, stopButton, numberOfPrototypesLabel, statusHistory);

        // Row 0 puts the controls column in grid column 0 and the found folders in column 2, with
        // column 1 left empty as a gap. Row 1 places the log-out and search-again buttons under
        // them.
        var gridPane = createPane();
        gridPane.add(rightSide, 0, 0);
        gridPane.add(autoFoundFoldersTilePane, 2, 0);
        gridPane.add(button, 0, 1);
        gridPane.add(searchAgainButton, 2, 1);
        VBox.setVgrow(gridPane, Priority.ALWAYS);

        this.getChildren().addAll(notificationBar, sectionTitle, gridPane);
    }

    /**
     * Columns get 49, 2 and 49 percent of the width, so both sides are equal and the middle column
     * only spaces them apart.
     */
    private GridPane createPane() {
        GridPane gridPane = new GridPane();
        gridPane.getColumnConstraints().clear();

        ColumnConstraints column1 = new ColumnConstraints();
        column1.setPercentWidth(49);

        ColumnConstraints column2 = new ColumnConstraints();
        column2.setPercentWidth(2);

        ColumnConstraints column3 = new ColumnConstraints();
        column3.setPercentWidth(49);

        gridPane.getColumnConstraints().addAll(column1, column2, column3);
        return gridPane;
    }

    /**
     * Only forwards to the drag-and-drop button; nothing else in this window changes.
     */
    public void changeImportButtonState() {
        filesDragDropButton.changeButtonState();
    }

    public void update(ApplicationState applicationState) {
        // Hidden first so that the early return below leaves the whole tab invisible. Only a full
        // pass reaches setVisible(true) at the end.
        this.setVisible(false);
        if (applicationState.shouldHideThisTab(Tabs.GAMES_IMPORT)) {
            return;
        }

        GamesImportState gamesImportState = applicationState.getGamesImportState();
        StatusBarState statusBarState = applicationState.getStatusBarState();

        autoFoundFoldersTilePane.update(gamesImportState);


        int numberOfActivePrototypes = gamesImportState.getNumberOfActivePrototypes();
        // The label shows only when there is at least one prototype and no drag-and-drop import is
        // running. For 3 prototypes the text begins "3 - tournaments without summaries". When the
        // label is hidden its text is also cleared.
        boolean showPrototypes = numberOfActivePrototypes > 0 && !gamesImportState.getDragAndDropImportInProgress();
        numberOfPrototypesLabel.setVisible(showPrototypes);
        if (showPrototypes) {
            String prototypesMessage = String.format("%d - tournaments without summaries, " +
                            "these tournaments are invisible and do not show up in statistics", numberOfActivePrototypes);
            numberOfPrototypesLabel.setText(prototypesMessage);
        } else {
            numberOfPrototypesLabel.setText("");
        }

        boolean importIsInProgress = gamesImportState.getImportStatus().equals(ImportStatus.IMPORTING);

        statusHistory.update(statusBarState);

        progressBar.update(applicationState);

        // Visibility and managed are set together, so while the import is not IMPORTING the stop
        // button is hidden and also takes no layout space.
        stopButton.setVisible(importIsInProgress);
        stopButton.setManaged(importIsInProgress);

        boolean isEnabled = applicationState.getTournamentHistoryState().getIsEnhancedImportEnabled();
        enhanceImportButton.togglePressed(isEnabled);

        this.setVisible(true);
    }
}
