/*
 * Side-menu checkbox that mirrors the state's SpinHubIo time flag. A click dispatches a toggle
 * carrying the negation of the flag from the latest state, not the checkbox's own value.
 */
package com.zalvitia.time;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class SpinHubIoTimeCheckbox extends VBox {

    private final CheckBox checkBox;
    private final Dispatcher dispatcher;

    @Inject
    public SpinHubIoTimeCheckbox(Dispatcher dispatcher) {

        super();
        this.dispatcher = dispatcher;

        checkBox = new CheckBox("spinhub.io time");
        getStyleClass().addAll("side-menu-item");

        checkBox.setId("spinHubIoCheckbox");
        setAlignment(Pos.CENTER);

        getChildren().addAll(checkBox);

    }

    public void update(ApplicationState applicationState) {
        checkBox.setSelected(applicationState.getIsUsingSpinHubIoTime());

        // The handler is replaced on each update so it captures the newest state; setSelected
        // above does not fire it.
        checkBox.setOnAction(e -> {
            dispatcher.publish(new ToggleSpinHubIoTimeCheckbox(!applicationState.getIsUsingSpinHubIoTime()));
        });

    }

}
