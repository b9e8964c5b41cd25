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

    private final ComboBox<PokerRoomRegion> choiceBox;
    ChangeListener<PokerRoomRegion> changeListener = null;

    public RegionPicker() {
        getStyleClass().add("region-picker-box");
        VBox.setVgrow(this, Priority.ALWAYS);
        HBox.setHgrow(this, Priority.ALWAYS);

        LabelBox label = new LabelBox("Region:", "h3", "white");

        choiceBox = new ComboBox<>();

        choiceBox.getStyleClass().add("region-picker");

        // Set converter to display the region names
        choiceBox.setConverter(new StringConverter<>() {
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
        getChildren().addAll(label, choiceBox);
    }

    public PokerRoomRegion getSelectedRegion() {
        return choiceBox.getSelectionModel().getSelectedItem();
    }

    public void addListener(ChangeListener<PokerRoomRegion> listener) {
        changeListener = listener;
        choiceBox.valueProperty().addListener(changeListener);
    }

    public void updateAvailableRegions(Optional<PokerRoomRegion> selectedRegion, PokerRoom pokerRoom) {
        List<PokerRoomRegion> availableRegions = pokerRoom.getAvailableRegions();
        if (changeListener != null) {
            choiceBox.valueProperty().removeListener(changeListener);
        }
        choiceBox.getItems().setAll(availableRegions);
        selectedRegion.filter(availableRegions::contains).ifPresentOrElse(choiceBox.getSelectionModel()::select, choiceBox.getSelectionModel()::selectFirst);
        if (changeListener != null) {
            choiceBox.valueProperty().addListener(changeListener);
        }
    }
}
