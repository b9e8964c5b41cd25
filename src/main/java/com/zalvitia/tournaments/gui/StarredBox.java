package com.zalvitia.tournaments.gui;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class StarredBox extends HBox {

    /** Star of a hand; a starred hand also marks its row ({@code owner}) with the "starred" style class. */
    public StarredBox(Node owner, Boolean starred) {
        setAlignment(Pos.CENTER);
        // starred must not be null: unboxing it throws NullPointerException.
        Label star = new Label(starred ? "★" : "☆");
        star.getStyleClass().add(starred ? "star-filled" : "star-empty");
        getChildren().add(star);
        if (starred) {
            // The class goes on owner, not on this box, so the whole row is styled.
            owner.getStyleClass().add("starred");
        }
    }
}
