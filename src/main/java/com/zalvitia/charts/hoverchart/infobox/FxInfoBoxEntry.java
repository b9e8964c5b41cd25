/*
 * Builds one info-box row of statistic labels and lets user settings choose which of them take
 * part in layout. The constructor creates each label with its stylesheet id, plus a box that pairs
 * the limit label with an icon group. It adds none of them to this HBox, so a subclass must place
 * them in its own layout. setSettings switches ten of the labels on or off from SettingsState. The
 * base setInfoBoxContent does nothing, so label text comes only from a subclass override.
 */
package com.zalvitia.charts.hoverchart.infobox;

import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.settings.SettingsState;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class FxInfoBoxEntry extends HBox {

    /**
     * Protected so subclasses can lay out and fill these labels; the limit, games-played and
     * chip-EV labels are never hidden by setSettings.
     */
    protected final Label limitLabel;
    protected final Label gamesPlayedLabel;
    protected final Label averageEvChipsLabel;
    protected final Label netCashWonLabel;
    protected final Label spinEvLabel;
    protected final Label spinEvPlusRBLabel;
    protected final Label spinEvPlusRBPerHourLabel;
    protected final Label rakeBackLabel;
    protected final Label daysPlayedLabel;
    protected final Label poolEvLabel;
    protected final Label poolEvPlusRBLabel;
    protected final Label rakeLabel;
    protected final Label poolEvPlusRBPerHourLabel;
    /**
     * Holds limitLabel and nitroGroup side by side, so a layout that adds this box moves the icon
     * together with the limit text.
     */
    protected final HBox limitBox;
    protected final Group nitroGroup;

    public FxInfoBoxEntry() {
        setId("bigInfoBox");
        getStyleClass().add("fx-info-box-entry");
        // This is a constraint stored on this node; it only lets the entry grow sideways when its
        // parent is an HBox.
        HBox.setHgrow(this, Priority.ALWAYS);

        limitBox = new HBox();
        limitLabel = new Label();
                limitLabel.setId("infoEntryLimitLabel");
        // Clearing first drops the default "label" style class that every Label starts with, so
        // only the "first-label" rules style the limit text.
        limitLabel.getStyleClass().clear();
        limitLabel.getStyleClass().add("first-label");
        nitroGroup = SVGIcons.nitroIcon();
        nitroGroup.setId("nitroIcon");

        limitBox.getChildren().addAll(limitLabel, nitroGroup);
        limitBox.setAlignment(Pos.CENTER);
        // Em-based padding scales with the font size rather than staying a fixed pixel gap.
        limitBox.setStyle("-fx-padding: 0em 0.214em 0em 0.214em;");

        gamesPlayedLabel = new Label();
        gamesPlayedLabel.setId("infoEntryGamesPlayedLabel");
        averageEvChipsLabel = new Label();
        averageEvChipsLabel.setId("infoEntryAverageEvChipsLabel");
        netCashWonLabel = new Label();
        netCashWonLabel.setId("infoEntryNetCashWonLabel");
        spinEvLabel = new Label();
        spinEvLabel.setId("infoEntrySpinEvLabel");
        spinEvPlusRBLabel = new Label();
        spinEvPlusRBLabel.setId("infoEntrySpinEvPlusRBLabel");
        spinEvPlusRBPerHourLabel = new Label();
        spinEvPlusRBPerHourLabel.setId("infoEntrySpinEvPlusRBPerHourLabel");
        rakeLabel = new Label();
        rakeLabel.setId("infoEntryRakeLabel");
        rakeBackLabel = new Label();
        rakeBackLabel.setId("infoEntryRakeBackLabel");
        daysPlayedLabel = new Label();
        daysPlayedLabel.setId("infoEntryDaysPlayedLabel");
        poolEvLabel = new Label();
        poolEvLabel.setId("infoEntryPoolEvLabel");
        poolEvPlusRBLabel = new Label();
        poolEvPlusRBLabel.setId("infoEntryPoolEvPlusRBLabel");
        poolEvPlusRBPerHourLabel = new Label();
        poolEvPlusRBPerHourLabel.setId("infoEntryPoolEvPlusRBPerHourLabel");
    }

    /**
     * The base version is a no-op; a subclass that never overrides it shows empty labels.
     */
    void setInfoBoxContent(InfoBoxEntry content) {
    }

    /**
     * Each flag sets both visible and managed. Hiding alone would keep a blank gap where the label
     * was. Unmanaged labels are also left out of the width sum in HorizontalFxInfoBoxEntry, which
     * listens to the managed property.
     */
    public void setSettings(SettingsState settingsState) {

        netCashWonLabel.setVisible(settingsState.getShowNetWon());
        netCashWonLabel.setManaged(settingsState.getShowNetWon());

        spinEvLabel.setVisible(settingsState.getShowSpinEV());
        spinEvLabel.setManaged(settingsState.getShowSpinEV());

        spinEvPlusRBLabel.setVisible(settingsState.getShowSpinEVPlusRB());
        spinEvPlusRBLabel.setManaged(settingsState.getShowSpinEVPlusRB());

        spinEvPlusRBPerHourLabel.setVisible(settingsState.getShowSpinEVPlusRBPerHour());
        spinEvPlusRBPerHourLabel.setManaged(settingsState.getShowSpinEVPlusRBPerHour());

        poolEvLabel.setVisible(settingsState.getShowPoolEV());
        poolEvLabel.setManaged(settingsState.getShowPoolEV());

        poolEvPlusRBLabel.setVisible(settingsState.getShowPoolEVPlusRB());
        poolEvPlusRBLabel.setManaged(settingsState.getShowPoolEVPlusRB());

        poolEvPlusRBPerHourLabel.setVisible(settingsState.getShowPoolEVPlusRBPerHour());
        poolEvPlusRBPerHourLabel.setManaged(settingsState.getShowPoolEVPlusRBPerHour());

        rakeLabel.setVisible(settingsState.getShowRake());
        rakeLabel.setManaged(settingsState.getShowRake());

        rakeBackLabel.setVisible(settingsState.getShowRakeBack());
        rakeBackLabel.setManaged(settingsState.getShowRakeBack());

        daysPlayedLabel.setVisible(settingsState.getShowDaysPlayed());
        daysPlayedLabel.setManaged(settingsState.getShowDaysPlayed());
    }
}
