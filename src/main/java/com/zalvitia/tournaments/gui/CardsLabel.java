/*
 * Renders one playing card as a label. The no-argument constructor leaves only the "card-label"
 * style class. The card constructor adds the card's suit as a style class and puts a VBox in the
 * graphic, with the rank text above an empty region, so stylesheets can style the card by suit.
 */
package com.zalvitia.tournaments.gui;

import com.jalviza.domain.Card;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class CardsLabel extends Label {

    public CardsLabel() {
        super();
        // Clearing removes Label's default style classes, so only card-label rules apply.
        getStyleClass().clear();
        getStyleClass().add("card-label");
    }

    public CardsLabel(Card card) {
        this();
        String rankText = card.getRankSymbol();
        String suit = card.getColour().name();
        // The suit enum constant's name becomes a style class, letting CSS pick colour and shape
        // per suit.
        getStyleClass().add(suit);

        Label rankLabel = new Label(rankText);
        rankLabel.getStyleClass().clear();
        rankLabel.getStyleClass().add("rank-label");

        Region colorLabel = new Region();
        colorLabel.getStyleClass().clear();
        colorLabel.getStyleClass().add("color-shape");
        // The region's shape comes from CSS, so these flags make it scale to and centre in the
        // region's size.
        colorLabel.setScaleShape(true);
        colorLabel.setCenterShape(true);

        VBox mainBox = new VBox(rankLabel, colorLabel);
        mainBox.setAlignment(Pos.TOP_CENTER);
        mainBox.getStyleClass().clear();
        mainBox.getStyleClass().add("body");

        setGraphic(mainBox);

    }

}
