/*
 * Side-menu entry that shows whether the user is logged in to a stable, with a log-out button that
 * publishes LogOutAction. The constructor reuses the parent's icon and label, then replaces the
 * children with the icon beside a column holding the label and the button. Each update rewrites
 * the label from the login state and shows the button only when the user is logged in.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.login.LoginState;
import com.zalvitia.login.actions.LogOutAction;
import com.zalvitia.main.ApplicationState;

import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

public class ConnectionToStableSideItem extends SideMenuItem {

   private final Button logOutButton;

   public ConnectionToStableSideItem(Dispatcher dispatcher) {
      super(dispatcher, SVGIcons.hhVerificationIcon(), "Not connected to a stable");
      setId("connectionToStableSideItem");
      // The default cursor overrides the hand cursor set by SideMenuItem, because the row itself
      // has no click handler.
      setCursor(Cursor.DEFAULT);
      textLabel.setWrapText(true);
      textLabel.setId("connectionToStableLabel");

      logOutButton = new Button("Log out");
      logOutButton.getStyleClass().addAll("log-out-button", "light-blue", "h4");
      logOutButton.setId("logOutButton");
      logOutButton.setOnAction(event -> dispatcher.publish(new LogOutAction()));

      getChildren().setAll(icon, new VBox(textLabel, logOutButton));
      logOutButton.setVisible(false);
      logOutButton.setManaged(false);
   }

   public void update(ApplicationState applicationState) {
      LoginState loginState = applicationState.getLoginState();
      boolean loggedIn = loginState.isUserLoggedIn();
      textLabel.setText(loggedIn ? "Connected to the stable as " + loginState.getEmail() : "Not connected to a stable");
      logOutButton.setVisible(loggedIn);
      logOutButton.setManaged(loggedIn);
   }
}
