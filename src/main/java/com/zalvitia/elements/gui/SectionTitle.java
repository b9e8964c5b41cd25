package com.zalvitia.elements.gui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class SectionTitle extends HBox {

    private final Label label;

    public SectionTitle(String text, String... styleClasses) {
        getStyleClass().add("section-title");
        setAlignment(Pos.CENTER_LEFT);
        label = new Label(text);
        label.getStyleClass().addAll(styleClasses);
        getChildren().add(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setWrapText(boolean wrapText) {
        label.setWrapText(wrapText);
    }
}
