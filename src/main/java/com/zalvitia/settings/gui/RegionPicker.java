/*
 * Shows a label and a combo box of regions for a poker room. updateAvailableRegions refills the
 * choices from the room and restores the selection. It detaches the registered listener while it
 * does this, so the refill does not trigger it.
 */
package com.zalvitia.settings.gui;

import com.zalvitia.elements.gui.LabelBox;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.util.List;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class RegionPicker extends HBox {

    private final ComboBox<PokerRoomRegion> regionComboBox;
    /**
     * Kept so updateAvailableRegions can detach and reattach the listener around a refill.
     */
    ChangeListener<PokerRoomRegion> changeListener = null;

    public RegionPicker() {
        getStyleClass().add("region-picker-box");
        VBox.setVgrow(this, Priority.ALWAYS);
        HBox.setHgrow(this, Priority.ALWAYS);

        LabelBox label = new LabelBox("Region:", "h3", "white");

        regionComboBox = new ComboBox<>();

        regionComboBox.getStyleClass().add("region-picker");

        // Set converter to display the region names
        regionComboBox.setConverter(new StringConverter<>() {
            // A null value, as when nothing is selected, is shown as an empty string.
            @Override
            public String toString(PokerRoomRegion object) {
                if (object == null) {
                    return "";
                }
                return object.getPokerRoomRegion();
            }

            @Override
            public PokerRoomRegion fromString(String string) {
                return PokerRoomRegion.getFromRoom(string);
            }
        });
        getChildren().addAll(label, regionComboBox);
    }

    /**
     * Returns null while no region is selected.
     */
    public PokerRoomRegion getSelectedRegion() {
        return regionComboBox.getSelectionModel().getSelectedItem();
    }

    public void addListener(ChangeListener<PokerRoomRegion> listener) {
        changeListener = listener;
        regionComboBox.valueProperty().addListener(changeListener);
    }

    /**
     * Keeps the given region only if the room offers it, otherwise selects the first one; with an
     * empty list, selectFirst leaves nothing selected.
     */
    public void updateAvailableRegions(Optional<PokerRoomRegion> selectedRegion, PokerRoom pokerRoom) {
        List<PokerRoomRegion> availableRegions = pokerRoom.getAvailableRegions();
        if (changeListener != null) {
            regionComboBox.valueProperty().removeListener(changeListener);
        }
        regionComboBox.getItems().setAll(availableRegions);
        selectedRegion.filter(availableRegions::contains).ifPresentOrElse(regionComboBox.getSelectionModel()::select, regionComboBox.getSelectionModel()::selectFirst);
        if (changeListener != null) {
            regionComboBox.valueProperty().addListener(changeListener);
        }
    }
}
