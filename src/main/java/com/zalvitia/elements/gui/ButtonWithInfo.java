package com.zalvitia.elements.gui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ButtonWithInfo extends VBox {

    private static final String PRESSED_STYLE_CLASS = "pressed";

    protected final Label titleLabel;
    protected final Label infoLabel;

    public ButtonWithInfo(String title, String info) {
        getStyleClass().add("button-with-info");
        setAlignment(Pos.CENTER);
        titleLabel = new Label(title);
        titleLabel.getStyleClass().addAll("h3", "white");
        titleLabel.setWrapText(true);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        infoLabel = new Label(info);
        infoLabel.getStyleClass().addAll("mini-h", "light-blue");
        infoLabel.setWrapText(true);
        infoLabel.setTextAlignment(TextAlignment.CENTER);
        getChildren().addAll(titleLabel, infoLabel);
    }

    public void togglePressed(boolean pressed) {
        getStyleClass().remove(PRESSED_STYLE_CLASS);
        if (pressed) {
            getStyleClass().add(PRESSED_STYLE_CLASS);
        }
    }
}
