/*
 * Overlay that shows EV recalculation progress: it starts hidden, and update shows it only while
 * the recalculation state's import status is IMPORTING and passes the state's progress to its
 * progress bar.
 */
package com.zalvitia.settings.gui;

import com.zalvitia.elements.gui.ProgressBarWithText;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.settings.RecalculationState;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class RecalculationLoadingWindow extends VBox {
    private final ProgressBarWithText progressBar;

    @Inject
    public RecalculationLoadingWindow() {
        getStyleClass().addAll("recalculation-loading-window", "space-m");
        setId("recalculationLoadingWindow");
        setAlignment(Pos.CENTER);
        // Caps the size at the preferred size, so a parent layout does not stretch the box.
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);

        Label title = new Label("Recalculating EV values...");
        title.getStyleClass().addAll("white", "h3");
        progressBar = new ProgressBarWithText();

        getChildren().addAll(title, progressBar);
        setVisible(false);
    }

    /**
     * The progress bar is updated even while the window is hidden.
     */
    public void update(RecalculationState recalculationState) {
        setVisible(recalculationState.getImportStatus().equals(ImportStatus.IMPORTING));
        progressBar.setProgress(recalculationState.progress());
    }
}
