package com.zalvitia.elements.gui;

import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;

public class ProgressBarWithText extends StackPane {

    private final ProgressBar progressBar = new ProgressBar();
    private final Label textLabel = new Label();

    public ProgressBarWithText() {
        getStyleClass().add("progress-bar-with-text");
        progressBar.setMaxWidth(Double.MAX_VALUE);
        textLabel.getStyleClass().addAll("mini-h", "white");
        getChildren().addAll(progressBar, textLabel);
    }

    public void setProgress(double progress) {
        progressBar.setProgress(progress);
        if (progress >= 0 && progress <= 1) {
            textLabel.setText(Math.round(progress * 100) + "%");
        } else {
            textLabel.setText("");
        }
    }
}
