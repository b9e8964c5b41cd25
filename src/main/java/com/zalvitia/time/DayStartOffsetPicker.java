/*
 * Side-menu spinner for choosing the hour, 0 to 23, at which the user's day starts. User changes
 * travel through an Observable that wraps a JavaFX change listener and are published as
 * SetNewDayStartOffset. update() writes the state's value into the spinner with that listener
 * detached, so values that come from state are not dispatched again. Changes made before the first
 * update() call are not published, because the listener is attached only there.
 */
package com.zalvitia.time;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.time.actions.SetNewDayStartOffset;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import jakarta.inject.Inject;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.VBox;

public class DayStartOffsetPicker extends VBox implements AutoCloseable {

    public static final int MAX_OFFSET = 23;
    public static final int MIN_OFFSET = 0;
    private final Spinner<Integer> dayOffsetSpinner;


    private ChangeListener<Integer> changeListener;

    final Disposable disposable;

    @Inject
    public DayStartOffsetPicker(Dispatcher dispatcher) {
        super();

        getStyleClass().addAll("side-menu-item");
        setAlignment(Pos.CENTER);

        Label label = new Label("My day starts at:");
        label.getStyleClass().addAll("title-label");

        dayOffsetSpinner = new Spinner<>(MIN_OFFSET, MAX_OFFSET, 0, 1);
        dayOffsetSpinner.setId("dayOffsetSpinner");
        dayOffsetSpinner.setEditable(true);


        // The mouse wheel steps the value by one and clamps it to the range. The event is consumed
        // only when the value changed, so scrolling past 0 or 23 passes on to the parent.
        dayOffsetSpinner.setOnScroll(event -> {
            int currentValue = dayOffsetSpinner.getValue();


            if (event.getDeltaY() > 0) {
                dayOffsetSpinner.getValueFactory().increment(1);
            } else {
                dayOffsetSpinner.getValueFactory().decrement(1);
            }

            if (dayOffsetSpinner.getValue() < MIN_OFFSET) {
                dayOffsetSpinner.getValueFactory().setValue(MIN_OFFSET);
            } else if (dayOffsetSpinner.getValue() > MAX_OFFSET) {
                dayOffsetSpinner.getValueFactory().setValue(MAX_OFFSET);
            }

            if (currentValue != dayOffsetSpinner.getValue()) {
                event.consume();
            }
        });

        // create runs its lambda on subscribe, so changeListener is assigned here during
        // construction and holds the subscriber used for every later change.
        disposable = Observable.<Integer>create(subscriber -> changeListener = (obs, oldV, newV) -> subscriber.onNext(newV))

                .subscribe(lastValue -> dispatcher.publish(new SetNewDayStartOffset(lastValue)));

        getChildren().addAll(label, dayOffsetSpinner);

    }

    public void update(ApplicationState applicationState) {
        // Detaching first keeps the state-driven set below from firing the listener and
        // republishing the same offset.
        dayOffsetSpinner.valueProperty().removeListener(changeListener);
        int dayStartOffset = applicationState.getDayStartOffset();
        dayOffsetSpinner.getValueFactory().setValue(dayStartOffset);
        dayOffsetSpinner.valueProperty().addListener(changeListener);
    }

    @Override
    public void close() throws Exception {
        // Disposing ends the subscription, so later spinner changes are no longer dispatched.
        disposable.dispose();

    }
}
