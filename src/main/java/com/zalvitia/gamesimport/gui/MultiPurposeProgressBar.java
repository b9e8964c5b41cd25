/*
 * Shows a single progress bar for either an import or a synchronisation, and hides it when neither
 * is running. Its value is recomputed from ApplicationState on each update.
 */
package com.zalvitia.gamesimport.gui;

import com.zalvitia.elements.gui.ProgressBarWithText;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.sync.SynchronisationStatus;

import jakarta.inject.Inject;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class MultiPurposeProgressBar extends HBox {

    private final ProgressBarWithText progressBar = new ProgressBarWithText();

    @Inject
    public MultiPurposeProgressBar() {
        // The bar leaves the constructor at 1, full, until update sets a real ratio.
        progressBar.setProgress(0);
        progressBar.setId("importProgressBar");
        progressBar.setProgress(1);
        HBox.setHgrow(progressBar, Priority.ALWAYS);
        this.getChildren().add(progressBar);
    }

    public void update(ApplicationState applicationState) {
        // Hidden and unmanaged first, so when neither activity is running the early return leaves
        // it taking no layout space.
        this.setVisible(false);
        this.setManaged(false);
        GamesImportState gamesImportState = applicationState.getGamesImportState();
        boolean importIsInProgress = gamesImportState.getImportStatus().equals(ImportStatus.IMPORTING);
        boolean synchronisationIsInProgress = applicationState.getSynchronisationStatus().equals(SynchronisationStatus.SYNCHRONISATION);
        if (!importIsInProgress && !synchronisationIsInProgress) {
            return;
        }
        if (importIsInProgress) {
            progressBar.setProgress(gamesImportState.getImportProgress());
        }
        // Checked after the import branch, so when both run the synchronisation ratio wins. For
        // example, 5 of 20 tournaments gives 0.25.
        if (synchronisationIsInProgress) {
            progressBar.setProgress((double) applicationState.getCurrentSynchronisationProgress() / (double) applicationState.getTotalNumberOfTournamentsToSynchronize());
        }

        this.setVisible(true);
        this.setManaged(true);
    }
}
