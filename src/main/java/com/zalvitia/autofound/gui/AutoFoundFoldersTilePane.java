/*
 * Shows the tracked hand-history folders as tiles, with an add-folder button always kept as the
 * last child. No control changes state itself: each one publishes an action through the
 * dispatcher. update rebuilds the tiles from GamesImportState only when the list of sources
 * differs from the one last shown. Every tile's listeners hold the source the tile was built from
 * and publish modified copies of it.
 */
package com.zalvitia.autofound.gui;

import com.zalvitia.autofound.TileInformationAllocationService;
import com.zalvitia.elements.gui.CloseButton;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesSourceTracking;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesThreshold;
import com.zalvitia.gamesimport.actions.HandHistoriesSourceChange;
import com.zalvitia.gamesimport.actions.HandHistoryPathsAdded;
import com.zalvitia.gamesimport.actions.HandHistoryPathsRemoved;
import com.zalvitia.handhistory.locations.HandHistoriesSource;

import jakarta.inject.Inject;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;

public class AutoFoundFoldersTilePane extends VBox {

    /**
     * Thresholds before the start of this day, in the system time zone, are treated as "all files"
     * and show no date.
     */
    private static final LocalDate FIRST_DATE = LocalDate.of(2000, 1, 1);

    private final Dispatcher dispatcher;
    private final TilePane tilePane;
    private final Button addFolderButton;
    /**
     * The list last rendered. It starts empty, so a first update with no sources returns early and
     * keeps only the button added in the constructor.
     */
    private List<HandHistoriesSource> shownSources = List.of();

    @Inject
    public AutoFoundFoldersTilePane(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        getStyleClass().addAll("auto-found-folders", "space-s");
        setId("autoFoundFoldersTilePane");

        SectionTitle title = new SectionTitle("Tracked folders", "h2", "white");

        // One chooser, created once and shared by every click of the button.
        DirectoryChooser directoryChooser = new DirectoryChooser();
        addFolderButton = new Button("+ Add folder");
        addFolderButton.setId("addTrackedFolderButton");
        addFolderButton.getStyleClass().addAll("add-folder-tile", "light-blue", "h4");
        // showDialog returns null when the dialog is cancelled, so only a chosen folder publishes
        // a one-element HandHistoryPathsAdded.
        addFolderButton.setOnAction(event -> {
            File selectedDirectory = directoryChooser.showDialog(getScene().getWindow());
            if (selectedDirectory != null) {
                dispatcher.publish(new HandHistoryPathsAdded(List.of(HandHistoriesSource.create(selectedDirectory.toPath()))));
            }
        });

        tilePane = new TilePane();
        tilePane.getStyleClass().add("folder-tiles");
        tilePane.getChildren().add(addFolderButton);

        // fitToWidth makes the tile pane follow the viewport width, so tiles wrap instead of
        // scrolling sideways.
        ScrollPane scrollPane = new ScrollPane(tilePane);
        scrollPane.setFitToWidth(true);
        scrollPane.getStyleClass().add("folder-tiles-scroll");
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        getChildren().addAll(title, scrollPane);
    }

    public void update(GamesImportState gamesImportState) {
        List<HandHistoriesSource> sources = gamesImportState.getAvailablePaths();
        // Skipping an unchanged list avoids recreating every tile, which would reset checkboxes
        // and pickers and attach new listeners.
        if (sources.equals(shownSources)) {
            return;
        }
        // The copy keeps the comparison basis fixed, even if the state's list is changed later.
        shownSources = List.copyOf(sources);

        List<VBox> tiles = new ArrayList<>();
        for (HandHistoriesSource source : sources) {
            tiles.add(createTile(source));
        }
        // setAll also removes the button, so it is appended again to stay last.
        tilePane.getChildren().setAll(tiles);
        tilePane.getChildren().add(addFolderButton);
    }

    private VBox createTile(HandHistoriesSource source) {
        String path = source.getPath().toString();

        ImageView roomIcon = new ImageView(TileInformationAllocationService.getIconForDirectory(path));
        roomIcon.setFitWidth(32);
        roomIcon.setFitHeight(32);
        roomIcon.setPreserveRatio(true);

        Label nameLabel = new Label(TileInformationAllocationService.getTileNameForDirectory(path));
        nameLabel.getStyleClass().addAll("white", "h3");
        HBox.setHgrow(nameLabel, Priority.ALWAYS);
        nameLabel.setMaxWidth(Double.MAX_VALUE);

        CloseButton removeButton = new CloseButton();
        removeButton.setId("removeTrackedFolderButton");
        // Removal is requested by path alone.
        removeButton.setOnAction(event -> dispatcher.publish(new HandHistoryPathsRemoved(List.of(source.getPath()))));

        HBox header = new HBox(roomIcon, nameLabel, removeButton);
        header.setAlignment(Pos.CENTER_LEFT);
        header.getStyleClass().add("space-s");

        Label pathLabel = new Label(path);
        pathLabel.getStyleClass().addAll("light-blue", "mini-h");
        pathLabel.setWrapText(true);

        CheckBox trackingCheckBox = new CheckBox("Tracking");
        trackingCheckBox.getStyleClass().addAll("white", "h4");
        trackingCheckBox.setSelected(source.getTracking());
        // Turning tracking on also publishes a source change. Turning it off publishes only the
        // tracking change.
        trackingCheckBox.selectedProperty().addListener((observable, wasTracked, isTracked) -> {
            HandHistoriesSource changed = source.copy().withTracking(isTracked);
            dispatcher.publish(new ChangeHandHistoriesSourceTracking(changed));
            if (isTracked) {
                dispatcher.publish(new HandHistoriesSourceChange(changed));
            }
        });

        Label sinceLabel = new Label("Files since:");
        sinceLabel.getStyleClass().addAll("white", "mini-h");
        // For Instant.MIN, Instant.MAX or a date before FIRST_DATE the picker starts empty, and
        // the prompt text shows instead.
        DatePicker thresholdPicker = new DatePicker(toDate(source.getThreshold()));
        thresholdPicker.setEditable(false);
        // Instant.MAX gives "New files only"; any other threshold that reaches here without a date
        // gives "All files".
        thresholdPicker.setPromptText(source.getThreshold().equals(Instant.MAX) ? "New files only" : "All files");
        thresholdPicker.valueProperty().addListener((observable, oldDate, newDate) -> {
            // The picker is not editable, so null comes only from a cleared value. It is ignored
            // so the threshold never becomes null.
            if (newDate == null) {
                return;
            }
            // The chosen date becomes midnight of that day in the system time zone.
            HandHistoriesSource changed = source.copy()
                    .withThreshold(newDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
            dispatcher.publish(new ChangeHandHistoriesThreshold(changed));
            // A threshold change on an untracked source publishes only the threshold action.
            if (changed.getTracking()) {
                dispatcher.publish(new HandHistoriesSourceChange(changed));
            }
        });
        thresholdPicker.setMaxWidth(Double.MAX_VALUE);

        VBox tile = new VBox(header, pathLabel, trackingCheckBox, sinceLabel, thresholdPicker);
        tile.getStyleClass().addAll("folder-tile", "space-xs");
        return tile;
    }

    // Instant.MIN (every file) and Instant.MAX (new files only) have no date to show
    private static LocalDate toDate(Instant threshold) {
        // LocalDate.ofInstant throws for Instant.MAX and Instant.MIN, since both lie outside
        // LocalDate's year range. MIN is caught by the isBefore test, as is any threshold before
        // FIRST_DATE.
        if (threshold.equals(Instant.MAX) || threshold.isBefore(FIRST_DATE.atStartOfDay(ZoneId.systemDefault()).toInstant())) {
            return null;
        }
        return LocalDate.ofInstant(threshold, ZoneId.systemDefault());
    }
}
