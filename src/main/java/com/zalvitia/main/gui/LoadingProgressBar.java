/*
 * Full-width indeterminate progress bar that is shown only while getGGPokerImportStatus reports a
 * running import. Each update call recomputes this from the application state.
 */
package com.zalvitia.main.gui;

import com.zalvitia.gamesimport.GGPokerImportProgressStatus;
import com.zalvitia.main.ApplicationState;

import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class LoadingProgressBar extends HBox {

    private final ProgressBar progressBar = new ProgressBar(ProgressBar.INDETERMINATE_PROGRESS);

    public LoadingProgressBar() {
        getStyleClass().add("loading-progress-bar");
        progressBar.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(progressBar, Priority.ALWAYS);
        getChildren().add(progressBar);
        setVisible(false);
        // The bar is unmanaged as well as invisible, so when hidden it takes no layout space;
        // update keeps both flags in step.
        setManaged(false);
    }

    public void update(ApplicationState applicationState) {
        GGPokerImportProgressStatus status = applicationState.getGamesImportState().getGGPokerImportStatus();
        // Any status other than NONE or IMPORT_FINISHED counts as running, including any status
        // added later.
        boolean importInProgress = status != GGPokerImportProgressStatus.NONE
                && status != GGPokerImportProgressStatus.IMPORT_FINISHED;
        setVisible(importInProgress);
        setManaged(importInProgress);
    }
}
