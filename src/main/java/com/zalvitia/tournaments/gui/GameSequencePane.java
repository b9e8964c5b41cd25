/*
 * Builds a horizontal row of labels from a list of game actions. Actions that open board cards
 * become card labels, and every other action becomes a text label with the "game-action" style
 * class.
 */
package com.zalvitia.tournaments.gui;

import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;

import java.math.BigDecimal;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/** One street's actions in short form (F, X, C, B n, R n, ALLIN) with the board cards between them. */
public class GameSequencePane extends HBox {

    /**
     * Passes the sequence's actions on to the list constructor, which does the work.
     */
    public GameSequencePane(GameSequence gameSequence) {
        this(gameSequence.getActions());
    }

    public GameSequencePane(List<? extends GameAction> actions) {
        // this() sets the spacing and alignment before any children are added.
        this();
        for (GameAction action : actions) {
            if (action instanceof OpenFlop openFlop) {
                // A flop adds one card label per flop card, and a single opened card adds one
                // label.
                openFlop.getFlop().getCards().forEach(card -> getChildren().add(new CardsLabel(card)));
            } else if (action instanceof OpenCard openCard) {
                getChildren().add(new CardsLabel(openCard.getCard()));
            } else {
                Label label = new Label(actionText(action));
                label.getStyleClass().add("game-action");
                getChildren().add(label);
            }
        }
    }

    public GameSequencePane() {
        super(3);
        setAlignment(Pos.CENTER_LEFT);
    }

    private static String actionText(GameAction action) {
        // Only money actions with a positive amount show a number. A bet of 100.00 strips to 1E+2,
        // and toPlainString prints it as "100", giving "B 100". A zero amount prints the symbol
        // alone.
        if (action instanceof GameMoneyAction money && money.getAmount().compareTo(BigDecimal.ZERO) > 0) {
            return action.getSymbol() + " " + money.getAmount().stripTrailingZeros().toPlainString();
        }
        return action.getSymbol();
    }
}
