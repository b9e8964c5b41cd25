package com.zalvitia.elements.gui;

import javafx.scene.control.Button;

public class GreenButton extends Button {

    public GreenButton(String text) {
        super(text);
        getStyleClass().add("green-button");
    }
}
