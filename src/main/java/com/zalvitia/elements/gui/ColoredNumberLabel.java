package com.zalvitia.elements.gui;

import javafx.scene.control.Label;

public class ColoredNumberLabel extends Label {

    private static final String POSITIVE = "positive-number";
    private static final String NEGATIVE = "negative-number";

    public ColoredNumberLabel() {
        getStyleClass().add("colored-number");
    }

    public void setValue(String value) {
        setText(value);
        getStyleClass().removeAll(POSITIVE, NEGATIVE);
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return;
        }
        if (number > 0) {
            getStyleClass().add(POSITIVE);
        } else if (number < 0) {
            getStyleClass().add(NEGATIVE);
        }
    }
}
