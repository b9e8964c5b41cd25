package com.zalvitia.summary.gui;

import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

public class ResultsHeader extends GridPane {

    /**
     * One width per column; the count must match the eight titles and the eight row cells.
     */
    private static final double[] COLUMN_WIDTHS = {180, 180, 70, 80, 100, 100, 100, 100};

    public ResultsHeader() {
        getStyleClass().add("results-header");
        // lines up with the rows of the tree, which start after the disclosure arrow
        setStyle("-fx-padding: 0 0 0 1.8em;");
        setColumns(this);
        String[] titles = {"Player", "Buy-in", "Games", "cEV", "Chips won", "Net won", "SpinEV", "PoolEV"};
        for (int i = 0; i < titles.length; i++) {
            Label title = new Label(titles[i]);
            title.getStyleClass().addAll("white", "body");
            add(title, i, 0);
        }
    }

    /**
     * Gives the grid the columns of the results table, so rows line up with the header.
     */
    static void setColumns(GridPane gridPane) {
        // Min equals pref so columns don't shrink. Each call appends constraints, so call it once
        // per grid.
        for (double width : COLUMN_WIDTHS) {
            ColumnConstraints column = new ColumnConstraints();
            column.setMinWidth(width);
            column.setPrefWidth(width);
            gridPane.getColumnConstraints().add(column);
        }
    }
}
