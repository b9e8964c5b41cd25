/*
 * Menu entry that opens the user guide page in the system browser through java.awt.Desktop when
 * clicked. It publishes nothing through the dispatcher itself. A malformed link or a browser
 * failure is rethrown as an unchecked exception.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.flow.Dispatcher;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.geometry.Pos;
import javafx.scene.Cursor;

public class UserGuideSideMenu extends SideMenuItem {

   public UserGuideSideMenu(Dispatcher dispatcher) {
      super(dispatcher, SVGIcons.userGuideIcon(), "User Guide");
      setAlignment(Pos.CENTER_LEFT);
      setOnMouseClicked(e -> {
         setCursor(Cursor.HAND);
         openLinkInBrowser("https://docs.example/how-it-works/#user-guide");
      });
   }

   private void openLinkInBrowser(String link) {
      try {
         Desktop.getDesktop().browse(new URI(link));
      } catch (IOException | URISyntaxException e) {
         throw new RuntimeException(e);
      }
   }
}
