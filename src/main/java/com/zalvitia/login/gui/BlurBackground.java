package com.zalvitia.login.gui;

import javafx.scene.Node;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.StackPane;

/**
 * A translucent veil over the content: when on, the content is blurred and the veil takes its mouse events.
 */
public class BlurBackground extends StackPane {

    private final Node content;

    /**
     * Consuming press and click keeps them from reaching the content below while the veil is
     * shown.
     */
    public BlurBackground(Node content) {
        this.content = content;
        setStyle("-fx-background-color: rgba(0, 0, 0, 0.35);");
        setOnMousePressed(event -> event.consume());
        setOnMouseClicked(event -> event.consume());
    }

    /**
     * The blur replaces any other effect the content had; off clears it and hides the veil, so
     * mouse events reach the content again.
     */
    public void toggle(boolean on) {
        content.setEffect(on ? new GaussianBlur(12) : null);
        setVisible(on);
    }
}
