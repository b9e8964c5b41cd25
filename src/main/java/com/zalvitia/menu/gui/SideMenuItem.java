/*
 * Base side-menu row: an icon followed by a styled label, left-aligned with a hand cursor.
 * Subclasses reach icon and textLabel through the protected fields to restyle or rearrange them.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.flow.Dispatcher;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class SideMenuItem extends HBox {

   protected final Group icon;
   protected final Label textLabel;

   public SideMenuItem(Dispatcher dispatcher, Group icon, String text) {
      getStyleClass().add("side-menu-item");
      setAlignment(Pos.CENTER_LEFT);
      setCursor(Cursor.HAND);
      this.icon = icon;
      textLabel = new Label(text);
      textLabel.getStyleClass().addAll("side-menu-item-label", "white", "h4");
      getChildren().addAll(this.icon, textLabel);
   }
}
