/*
 * Labelled percentage field for rakeback that publishes a SetNewRakeBack action for each value its
 * field emits. update shows the value held in the state. The subscription lasts as long as this
 * picker, and close disposes it.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.elements.gui.PercentageTextField;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.actions.SetNewRakeBack;

import io.reactivex.disposables.Disposable;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class RakeBackPicker extends VBox implements AutoCloseable {

   private final Disposable disposable;
   private final PercentageTextField rakeBackValueField;

   @Inject
   public RakeBackPicker(Dispatcher dispatcher) {
      getStyleClass().addAll("side-menu-item");
      setAlignment(Pos.CENTER);
      Label label = new Label("Rakeback:");
      label.getStyleClass().addAll("title-label");

      rakeBackValueField = new PercentageTextField();
      rakeBackValueField.setId("rakeBackField");
      // Every emitted value goes straight to the dispatcher, with no filtering or debouncing here.
      disposable = rakeBackValueField.percentageValue()
            .subscribe(lastValue ->
                  dispatcher.publish(new SetNewRakeBack(lastValue)));
      getChildren().addAll(label, rakeBackValueField);
   }

   public void update(ApplicationState applicationState) {
      double rakeBack = applicationState.getRakeBack();
      rakeBackValueField.setPercentage(rakeBack);
   }

   @Override
   public void close() throws Exception {
      disposable.dispose();
   }
}
