package com.zalvitia.elements.gui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class LabelBox extends HBox {

    public LabelBox(String text, String... styleClasses) {
        getStyleClass().add("label-box");
        setAlignment(Pos.CENTER_LEFT);
        Label label = new Label(text);
        label.getStyleClass().addAll(styleClasses);
        getChildren().add(label);
    }
}
