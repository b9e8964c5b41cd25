/*
 * A panel that lists one editable row per multiplier and reuses the same row controls across state
 * updates. When the state has no configuration, update shows an "invalid configuration" label
 * instead of the rows. Otherwise it sorts the entries by descending multiplier and matches them to
 * rows by index: it creates rows for extra entries and hides rows past the entry count. Rows are
 * never removed from the list, so close disposes every row ever created, hidden ones included.
 */
package com.zalvitia.poolev.gui;

import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;

import jakarta.inject.Inject;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MultipliersConfigurationEditor extends VBox implements AutoCloseable {
    private final Dispatcher dispatcher;
    private final Label emptyLabel;
    private final VBox emptyLabelBox;
    private final VBox multipliersBox;
    private final LinkedList<MultiplierEditField> listOfMultipliers;

    @Inject
    public MultipliersConfigurationEditor(Dispatcher dispatcher) {
        this.setAlignment(Pos.CENTER);
        this.getStyleClass().addAll("multiplier-configuration", "space-m");

        this.dispatcher = dispatcher;

        SectionTitle title = new SectionTitle("Multipliers", "h3", "white");
        HBox titleBox = new HBox(title);
        titleBox.setAlignment(Pos.CENTER);

        emptyLabel = new Label("Configuration\nis not valid");
        emptyLabel.getStyleClass().add("white");
        emptyLabelBox = new VBox(emptyLabel);
        emptyLabelBox.setAlignment(Pos.CENTER);

        listOfMultipliers = new LinkedList<>();
        multipliersBox = new VBox();
        // Both boxes sit in the same StackPane, and only their visibility flags decide which one
        // is seen.
        StackPane mainPane = new StackPane(emptyLabelBox, multipliersBox);

        multipliersBox.getStyleClass().add("space-s");
        multipliersBox.setAlignment(Pos.CENTER_LEFT);

        var box = new VBox(mainPane);
        box.setAlignment(Pos.CENTER);

        this.getChildren().addAll(
                titleBox,
                box
        );
    }

    public void update(EvPoolState evPoolState) {
        Optional<EvPoolConfiguration> optionalConfiguration = evPoolState.getConfiguration();

        // With no configuration the rows keep their last values and are only hidden.
        if (optionalConfiguration.isEmpty()) {
            nonValidDistribution();
            return;
        }

        multipliersBox.setVisible(true);
        emptyLabelBox.setVisible(false);

        // The sort puts the largest multiplier first, and index i of this list always feeds row i,
        // so a row can show a different multiplier after the set of entries changes.
        List<MultiplierConfiguration> entries = optionalConfiguration.get().getConfigurations().stream()
                .sorted(Comparator.comparing(MultiplierConfiguration::getMultiplier).reversed())
                .toList();

        int entriesSize = entries.size();
        int editFieldsSize = listOfMultipliers.size();

        // Walking up to the larger of the two sizes covers both growth and shrinkage: with 3 rows
        // and 5 entries, indices 3 and 4 create new rows; with 5 rows and 3 entries, rows 3 and 4
        // are hidden.
        int maxLength = Math.max(entriesSize, editFieldsSize);

        IntStream.range(0, maxLength).boxed().forEach(i -> {
            // Only indices past the existing rows but within the entries reach this branch, so new
            // rows are appended in index order.
            if (i >= editFieldsSize && i < entriesSize) {
                 MultiplierEditField newField = new MultiplierEditField(dispatcher);
                 newField.update(entries.get(i));
                 listOfMultipliers.add(newField);
                 multipliersBox.getChildren().add(newField);
            } else if (i < editFieldsSize && i < entriesSize) {
                // A reused row may have been hidden by an earlier, shorter update, so it is made
                // visible again before it is refilled.
                listOfMultipliers.get(i).setVisible(true);
                listOfMultipliers.get(i).update(entries.get(i));
            } else {
                // Reached only when i is past the entries but still within the existing rows; the
                // row stays in the list for later reuse.
                listOfMultipliers.get(i).setVisible(false);
            }
        });
    }

    /**
     * Public so that other code can show the invalid-configuration label directly; update also
     * calls it when no configuration is present.
     */
    public void nonValidDistribution() {
        multipliersBox.setVisible(false);
        emptyLabelBox.setVisible(true);
    }

    @Override
    public void close() {
        // Closes hidden rows as well, since each one still holds a live subscription.
        listOfMultipliers.forEach(MultiplierEditField::close);
    }
}
