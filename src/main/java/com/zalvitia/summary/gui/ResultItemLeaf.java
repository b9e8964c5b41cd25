/*
 * Builds one grid row for a games summary, using the same column widths as the results header. The
 * columns are player or multiplier, buy-in, game count, cEV, chips won and three money columns.
 */
package com.zalvitia.summary.gui;

import com.zalvitia.elements.gui.ColoredNumberLabel;
import com.zalvitia.summary.data.GamesSummary;

import java.math.BigDecimal;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class ResultItemLeaf extends GridPane {

    public ResultItemLeaf(GamesSummary summary) {
        getStyleClass().add("result-item-leaf");
        ResultsHeader.setColumns(this);
        String currency = summary.getCurrency().getSymbol();
        // a multiplier row shows its multiplier in place of the player
        Node first = summary.getMultiplier().isPresent()
                ? new Label(summary.getMultiplier().get())
                : new PlayerInRoom(summary.getPokerRoom(), summary.getHeroName());
        // Starting chips are appended when known, e.g. 500 starting chips add " 500 chips" after
        // the full buy-in text.
        String buyIn = summary.getFullBuyIn() + summary.getStartingChips().map(c -> " " + c + " chips").orElse("");
        addRow(0,
                first,
                new Label(buyIn),
                new Label(String.valueOf(summary.getGameCount())),
                new Label(String.format("%.2f", summary.getCEv())),
                new Label(String.valueOf(summary.getWinnings())),
                money(summary.getCashWinnings(), currency),
                money(summary.getSpinEv(), currency),
                money(summary.getPoolEv(), currency));
    }

    /**
     * Rounds to two decimals, passes the rounded text to setValue, and shows it followed by the
     * currency symbol, e.g. 12.5 with "$" shows "12.50 $".
     */
    private static Label money(BigDecimal value, String currency) {
        ColoredNumberLabel label = new ColoredNumberLabel();
        String number = String.format("%.2f", value);
        label.setValue(number);
        label.setText(number + " " + currency);
        return label;
    }
}
