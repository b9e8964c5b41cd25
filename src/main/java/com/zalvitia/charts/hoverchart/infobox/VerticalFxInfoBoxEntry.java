package com.zalvitia.charts.hoverchart.infobox;

import javafx.scene.layout.VBox;

/**
 * The info box entry with its labels one under another; texts as in the horizontal entry.
 */
public class VerticalFxInfoBoxEntry extends HorizontalFxInfoBoxEntry {

    public VerticalFxInfoBoxEntry() {
        super();
        getStyleClass().remove("horizontal-info-box-entry");
        getStyleClass().add("vertical-info-box-entry");
        getChildren().setAll(new VBox(limitBox,
                gamesPlayedLabel,
                netCashWonLabel,
                averageEvChipsLabel,
                spinEvLabel,
                spinEvPlusRBLabel,
                spinEvPlusRBPerHourLabel,
                poolEvLabel,
                poolEvPlusRBLabel,
                poolEvPlusRBPerHourLabel,
                rakeLabel,
                rakeBackLabel,
                daysPlayedLabel));
    }
}
