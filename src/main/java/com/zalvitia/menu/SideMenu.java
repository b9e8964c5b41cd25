/*
 * Builds the application's left-hand menu column and passes state changes into it. The constructor
 * creates six tab entries, an import panel, and a user guide item and a connection item anchored
 * at the bottom. It stacks them under a logo title along with the injected day-start picker, time
 * checkbox and rakeback picker. update hands one ApplicationState snapshot to each child that
 * takes state, and close closes the day-start picker.
 */
package com.zalvitia.menu;

import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.elements.svg.SVGPTLogo;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.menu.gui.ConnectionToStableSideItem;
import com.zalvitia.menu.gui.GGPokerImportSideMenu;
import com.zalvitia.menu.gui.RakeBackPicker;
import com.zalvitia.menu.gui.SideMenuItem;
import com.zalvitia.menu.gui.SideMenuTabItem;
import com.zalvitia.menu.gui.UserGuideSideMenu;
import com.zalvitia.time.DayStartOffsetPicker;
import com.zalvitia.time.SpinHubIoTimeCheckbox;

import jakarta.inject.Inject;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class SideMenu extends VBox implements AutoCloseable {

   private final Dispatcher dispatcher;
   /**
    * Holds the six tab entries in display order; List.of makes the list immutable, so adding a tab
    * means editing the constructor.
    */
   private final List<SideMenuItem> menuItems;
   private final GGPokerImportSideMenu ggPokerImportSideMenu;
   private final DayStartOffsetPicker dayStartOffsetPicker;
   private final RakeBackPicker rakeBackPicker;
   private final UserGuideSideMenu userGuideSideMenu;
   private final SpinHubIoTimeCheckbox spinHubIoTimeCheckbox;
   /**
    * Package-private rather than private, so other classes in this package can reach it directly.
    */
   final ConnectionToStableSideItem connectionToStableSideItem;

   @Inject
   public SideMenu(Dispatcher dispatcher,
         DayStartOffsetPicker dayStartOffsetPicker, ClockProvider clockProvider,
         RakeBackPicker rakeBackPicker, SpinHubIoTimeCheckbox spinHubIoTimeCheckbox) {
      getStyleClass().addAll("side-menu");
      this.dispatcher = dispatcher;
      this.dayStartOffsetPicker = dayStartOffsetPicker;
      this.rakeBackPicker = rakeBackPicker;
      this.spinHubIoTimeCheckbox = spinHubIoTimeCheckbox;
      // The order here is the order the tabs appear, because this list is added to the children as
      // it is.
      menuItems = List.of(
            new SideMenuTabItem(this.dispatcher, SVGIcons.importGamesIcon(), "Import games", Tabs.GAMES_IMPORT),
            new SideMenuTabItem(this.dispatcher, SVGIcons.tournamentHistoryIcon(), "Tournament history", Tabs.TOURNAMENT_HISTORY),
            new SideMenuTabItem(this.dispatcher, SVGIcons.resultsIcon(), "Results", Tabs.RESULTS),
            new SideMenuTabItem(this.dispatcher, SVGIcons.graphsIcon(), "Graphs", Tabs.CHART),
            new SideMenuTabItem(this.dispatcher, SVGIcons.filtersIcon(), "Settings", Tabs.SETTINGS),
            new SideMenuTabItem(this.dispatcher, SVGIcons.hhVerificationIcon(), "HH Verification", Tabs.VERIFICATION)
      );
      userGuideSideMenu = new UserGuideSideMenu(this.dispatcher);
      connectionToStableSideItem = new ConnectionToStableSideItem(this.dispatcher);
      // The guide and connection items share one box that grows with Priority.ALWAYS and aligns
      // BOTTOM_LEFT. The box takes the leftover height, which pins both items to the bottom of the
      // column.
      VBox userGuideBox = new VBox(userGuideSideMenu, connectionToStableSideItem);
      userGuideBox.setAlignment(Pos.BOTTOM_LEFT);
      VBox.setVgrow(userGuideBox, Priority.ALWAYS);
      ggPokerImportSideMenu = new GGPokerImportSideMenu(this.dispatcher, clockProvider);

      // The order of children sets the vertical layout: title, tabs, import panel, pickers and
      // checkbox, then the growing bottom box last so it absorbs spare space.
      getChildren().add(new SideMenuTitle());
      getChildren().addAll(menuItems);
      getChildren().addAll(ggPokerImportSideMenu,
            this.dayStartOffsetPicker, this.spinHubIoTimeCheckbox, this.rakeBackPicker,
            userGuideBox);
   }

   /**
    * Header row that centres the logo; static because it needs nothing from the enclosing menu.
    */
   private static class SideMenuTitle extends HBox {

      public SideMenuTitle() {
         getStyleClass().add("side-menu-title");
         setAlignment(Pos.CENTER);
         getChildren().addAll(
               new SVGPTLogo()
         );
      }
   }

   /**
    * Children change only when this is called, so they show the most recent state passed in; the
    * user guide item receives no state.
    */
   public void update(ApplicationState applicationState) {
      ggPokerImportSideMenu.update(applicationState);
      connectionToStableSideItem.update(applicationState);
      dayStartOffsetPicker.update(applicationState);
      rakeBackPicker.update(applicationState);
      spinHubIoTimeCheckbox.update(applicationState);
      // The list is typed as SideMenuItem, so each entry is checked and cast to SideMenuTabItem
      // before update; all six entries built above pass the check.
      menuItems.stream()
            .filter(item -> item instanceof SideMenuTabItem)
            .forEach(item -> ((SideMenuTabItem) item).update(applicationState));
   }

   @Override
   public void close() throws Exception {
      dayStartOffsetPicker.close();
   }
}
