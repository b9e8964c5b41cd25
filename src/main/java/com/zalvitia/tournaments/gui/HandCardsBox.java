/*
 * Row of card labels for a hand, or a single "?" label when the hand is unknown.
 */
package com.zalvitia.tournaments.gui;

import com.jalviza.domain.Hand;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class HandCardsBox extends HBox {

    public HandCardsBox(Hand hand) {
        this();
        // Removes the "?" placeholder that the no-arg constructor adds, so that only the hand's
        // cards remain.
        getChildren().clear();
        hand.getCards().forEach(card -> getChildren().add(new CardsLabel(card)));
    }

    /** Unknown hand */
    public HandCardsBox() {
        super(3);
        setAlignment(Pos.CENTER_LEFT);
        getChildren().add(new Label("?"));
    }
}
