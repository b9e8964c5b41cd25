/*
 * Overlay with a status label and a progress bar that appears only while a GGPoker verification
 * runs. It starts hidden, and each call to update sets its visibility, text and progress from the
 * verification state.
 */
package com.zalvitia.verification.gui;

import com.zalvitia.elements.gui.ProgressBarWithText;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.VerificationState;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class VerificationGGProgressWindow extends VBox {
    private final Label statusLabel;
    private final ProgressBarWithText progressBar;

    @Inject
    public VerificationGGProgressWindow() {
        getStyleClass().addAll("recalculation-loading-window", "space-m");
        setId("verificationGGProgressWindow");
        setAlignment(Pos.CENTER);
        // Capping the size at the preferred size keeps the box from stretching to fill its parent,
        // so it stays centred as a compact panel.
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);

        statusLabel = new Label();
        statusLabel.getStyleClass().addAll("white", "h3");
        progressBar = new ProgressBarWithText();

        getChildren().addAll(statusLabel, progressBar);
        // Hidden until update sees a running GGPoker verification.
        setVisible(false);
    }

    public void update(VerificationState verificationState) {
        // Both conditions must hold: a running verification for any other room, or a GGPoker state
        // in any other status, keeps the overlay hidden.
        setVisible(verificationState.getPokerRoom().equals(PokerRoom.GG_POKER)
                && verificationState.getStatus().equals(SynchronisationStatus.SYNCHRONISATION));
        // Label and bar are refreshed even while hidden, so they already hold current values when
        // the overlay appears.
        statusLabel.setText(verificationState.getGGStatusText());
        progressBar.setProgress(verificationState.getVerificationProgress());
    }
}
