package com.zalvitia.elements.gui;

import javafx.scene.control.Button;

public class CloseButton extends Button {

    public CloseButton() {
        super("\u00D7");
        getStyleClass().add("close-button");
    }
}
