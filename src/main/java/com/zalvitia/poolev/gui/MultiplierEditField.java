/*
 * A JavaFX row that shows one multiplier as "xN" and lets the user edit its weight as a
 * percentage. Each number the text field emits is divided by 100, set as the weight on a copy of
 * the current configuration, and published as a ModifyMultiplierDistribution action. update must
 * run before the first edit, because the subscription reads the configuration field that update
 * sets, and close ends the subscription.
 */
package com.zalvitia.poolev.gui;

import com.zalvitia.elements.gui.NumberTextField;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.poolev.actions.ModifyMultiplierDistribution;
import com.zalvitia.poolev.data.ImmutableMultiplierConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;

import io.reactivex.disposables.Disposable;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class MultiplierEditField extends HBox implements AutoCloseable {
    private MultiplierConfiguration configuration;
    private final Label multiplierLabel;
    private final NumberTextField percentageField;
    private final Disposable disposable;

    public MultiplierEditField(Dispatcher dispatcher) {
        this.getStyleClass().add("multiplier-field");

        multiplierLabel = new Label();
        multiplierLabel.getStyleClass().add("body");
        var multiplierBox = new HBox(multiplierLabel);
        HBox.setHgrow(multiplierBox, Priority.ALWAYS);

        percentageField = new NumberTextField();
        disposable = percentageField.numberValue().subscribe( lastValue -> {
                // The field shows the weight scaled by 100, so the value is scaled back down here
                // before it is published; the copy keeps the multiplier from the last update.
                ImmutableMultiplierConfiguration newDistribution = configuration.copy().withWeight(lastValue / 100);
                dispatcher.publish(new ModifyMultiplierDistribution(newDistribution));
            });

        var percentage = new Label("%");

        this.getChildren().addAll(
                multiplierBox,
                percentageField,
                percentage);
    }

    public void update(MultiplierConfiguration configuration) {
        // The id uses only the integer part of the multiplier, so a multiplier of 2.0 gives the id
        // "multiplier2" and the label "x2".
        percentageField.setId("multiplier" + (int) configuration.getMultiplier());
        this.configuration = configuration;
        multiplierLabel.setText(String.format("x%d", (int) this.configuration.getMultiplier()));
        // The weight is stored as a fraction and shown as a percentage, so a weight of 0.25
        // appears as 25.
        percentageField.setNumber(this.configuration.getWeight() * 100);
    }

    @Override
    public void close() {
        // Stops the field's value stream from publishing any more actions; the owning editor calls
        // this for each of its rows.
        disposable.dispose();
    }
}
