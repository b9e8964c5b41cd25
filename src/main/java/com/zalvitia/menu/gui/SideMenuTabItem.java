/*
 * Side-menu row bound to one tab. A click publishes ChangeTab for that tab, and update marks the
 * row selected when the state's current tab is the same one.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.data.Tabs;

import javafx.scene.Group;

public class SideMenuTabItem extends SideMenuItem {

   private static final String SELECTED_STYLE_CLASS = "selected";

   private final Tabs tab;

   public SideMenuTabItem(Dispatcher dispatcher, Group icon, String text, Tabs tab) {
      super(dispatcher, icon, text);
      this.tab = tab;
      setId("tabButton" + tab.name());
      setOnMouseClicked(event -> dispatcher.publish(new ChangeTab(tab)));
   }

   public void update(ApplicationState applicationState) {
      // Removing the class first stops it from piling up over repeated updates, and clears it from
      // rows that are no longer current.
      getStyleClass().remove(SELECTED_STYLE_CLASS);
      if (applicationState.getCurrentTab() == tab) {
         getStyleClass().add(SELECTED_STYLE_CLASS);
      }
   }
}
