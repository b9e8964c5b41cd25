package com.zalvitia.charts.hoverchart.infobox;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * The info box entry with its labels one under another; the labels and texts of the horizontal entry.
 */
public class VerticalFxInfoBoxEntry extends HorizontalFxInfoBoxEntry {

    public VerticalFxInfoBoxEntry() {
        super();
        getStyleClass().remove("horizontal-info-box-entry");
        getStyleClass().add("vertical-info-box-entry");
        // Expects the parent's labels in a Pane as its first child. Adding them to the VBox
        // removes them from that pane; the array is copied first, so the move is not disturbed.
        Pane horizontalLabels = (Pane) getChildren().get(0);
        getChildren().setAll(new VBox(horizontalLabels.getChildren().toArray(Node[]::new)));
    }
}
