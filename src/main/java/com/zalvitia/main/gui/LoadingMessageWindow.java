/*
 * Overlay pane that shows a spinner and the application's current info message, and stays hidden
 * until a message exists. It is built empty and invisible. Each update reads the state's optional
 * message, then sets the label text and toggles visibility from that same Optional, so the text
 * and the visibility never disagree.
 */
package com.zalvitia.main.gui;

import com.zalvitia.main.ApplicationState;

import jakarta.inject.Inject;

import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class LoadingMessageWindow extends StackPane {

    private final Label messageLabel;

    @Inject
    public LoadingMessageWindow() {
        getStyleClass().add("loading-message-window");
        setId("loadingMessageWindow");

        messageLabel = new Label();
        messageLabel.getStyleClass().addAll("white", "h2");
        messageLabel.setWrapText(true);
        messageLabel.setId("loadingMessageLabel");

        VBox box = new VBox(new ProgressIndicator(), messageLabel);
        box.getStyleClass().add("loading-message-box");
        box.setAlignment(Pos.CENTER);
        // Caps the box at its preferred size so the StackPane centres it rather than stretching it
        // across the whole overlay.
        box.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);

        getChildren().add(box);
        setVisible(false);
    }

    public void update(ApplicationState applicationState) {
        Optional<String> message = applicationState.getCurrentInfoMessage();
        messageLabel.setText(message.orElse(""));
        setVisible(message.isPresent());
    }
}
