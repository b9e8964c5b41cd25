/*
 * Side-menu entry that expands into a form for importing hand histories over a date range.
 * Pressing the entry toggles the form, and listeners on the two date pickers keep the until date
 * from falling before the since date by limiting which days can be clicked. The button publishes
 * an authentication request carrying both dates through the dispatcher. update reads import
 * progress and connection status from each ApplicationState to show, hide, enable or disable the
 * button and to colour the two ON/OFF labels.
 */
package com.zalvitia.menu.gui;

import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.gamesimport.ChromeExtensionStatus;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;
import com.zalvitia.gamesimport.actions.GGPokerGetAuthentication;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.main.gui.LoadingProgressBar;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class GGPokerImportSideMenu extends SideMenuItem {

   /**
    * These names go into an inline -fx-text-fill rule, so JavaFX resolves them as looked-up
    * colours from the active stylesheet.
    */
   private final static String STATUS_ON_COLOR = "-green";
   private final static String STATUS_OFF_COLOR = "-red";

   private final VBox mainBox;
   private final VBox inputBox;
   private final VBox titleBox;
   private final DatePicker sinceDatePicker;
   private final DatePicker untilDatePicker;
   private final Label chromeExtensionStatusValueLabel;
   private final Label pokerCraftStatusValueLabel;
   private final Button ggImportButton;
   private final Dispatcher dispatcher;
   private final LoadingProgressBar progressBar;
   private final ClockProvider clockProvider;

   public GGPokerImportSideMenu(Dispatcher dispatcher, ClockProvider clockProvider) {
      // The superclass supplies icon and textLabel, which are placed into this item's own layout
      // below.
      super(dispatcher, SVGIcons.resultsIcon(), "Import HH from GG");
      this.dispatcher = dispatcher;
      this.clockProvider = clockProvider;
      setId("tabButtonImportHHFromGG");

      // Adding textLabel to a new box removes it from any earlier parent, since a JavaFX node has
      // only one parent. Clearing the children later removes whatever else the superclass added.
      titleBox = new VBox(textLabel);

      titleBox.setStyle("-fx-padding: 0.1em;");

      mainBox = new VBox();
      inputBox = new VBox();
      progressBar = new LoadingProgressBar();
      progressBar.setId("ggPokerProgressBar");

      // The starting window is the last seven days: if today is day D, since starts at D-7 and
      // until at D, and both pickers allow only D-7 through D.
      LocalDate dateNow = clockProvider.getCurrentLocalDate();
      LocalDate minDate = dateNow.minus(7, ChronoUnit.DAYS);
      LocalDate maxDate = dateNow;

      sinceDatePicker = new DatePicker();
      // Not editable, so a date can come only from the calendar popup, where disabled cells keep
      // it inside the range.
      sinceDatePicker.setEditable(false);
      sinceDatePicker.setId("sinceDatePickerGGPoker");
      setDatePickerMaxAndMinDates(sinceDatePicker, maxDate, minDate);
      sinceDatePicker.setValue(minDate);
      // Each time the picker gains focus, the allowed range becomes the last 90 days, recomputed
      // from the clock. A window left open past midnight therefore still gets current bounds.
      sinceDatePicker.focusedProperty().addListener((ov, oldValue, newValue) -> {
            if (newValue) {
               setDatePickerMaxAndMinDates(sinceDatePicker,
                     clockProvider.getCurrentLocalDate(),
                     clockProvider.getCurrentLocalDate().minus(90, ChronoUnit.DAYS));
            }
      });
      untilDatePicker = new DatePicker();
      untilDatePicker.setEditable(false);
      untilDatePicker.setId("untilDatePickerGGPoker");
      setDatePickerMaxAndMinDates(untilDatePicker, maxDate, minDate);
      untilDatePicker.setValue(maxDate);
      // On focus, the until picker allows days from the current since value through today.
      untilDatePicker.focusedProperty().addListener((ov, oldValue, newValue) -> {
            if (newValue) {
               setDatePickerMaxAndMinDates(untilDatePicker,
                     clockProvider.getCurrentLocalDate(),
                     sinceDatePicker.getValue());
            }
      });
      // If since moves past until, until is reset to today, not to the new since. For example,
      // choosing since D-2 while until is D-5 sets until to D. In every case the until range is
      // then rebuilt to start at the new since.
      sinceDatePicker.valueProperty().addListener((ov, oldValue, newValue) -> {
            if (untilDatePicker.getValue().isBefore(newValue)) {
               untilDatePicker.setValue(clockProvider.getCurrentLocalDate());
            }
            setDatePickerMaxAndMinDates(untilDatePicker, clockProvider.getCurrentLocalDate(), newValue);
      });
      SectionTitle statusLabel = new SectionTitle("Status:", "light-blue", "h4");

      Label chromeExtensionStatusLabel = new Label("Chrome Extension:");
      chromeExtensionStatusLabel.getStyleClass().addAll("h4", "white");
      chromeExtensionStatusValueLabel = new Label("OFF");
      chromeExtensionStatusValueLabel.getStyleClass().add("h4");
      HBox chromeExtensionStatusRow = new HBox(chromeExtensionStatusLabel, chromeExtensionStatusValueLabel);
      chromeExtensionStatusRow.setAlignment(Pos.CENTER_LEFT);
      chromeExtensionStatusRow.setSpacing(6);

      Label pokerCraftStatusLabel = new Label("PokerCraft:");
      pokerCraftStatusLabel.getStyleClass().addAll("h4", "white");
      pokerCraftStatusValueLabel = new Label("OFF");
      pokerCraftStatusValueLabel.getStyleClass().add("h4");
      HBox pokerCraftStatusRow = new HBox(pokerCraftStatusLabel, pokerCraftStatusValueLabel);
      pokerCraftStatusRow.setAlignment(Pos.CENTER_LEFT);
      pokerCraftStatusRow.setSpacing(6);

      VBox connectionStatusesBox = new VBox(chromeExtensionStatusRow, pokerCraftStatusRow);
      connectionStatusesBox.getStyleClass().add("space-xs");

      SectionTitle rangeLabel = new SectionTitle("Date range:", "h4");

      ggImportButton = new Button("Calculate results");
      ggImportButton.getStyleClass().add("ggpoker-import-button");
      ggImportButton.setId("zalviTiaPauseImportButton");
      ggImportButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> startImport());
      VBox.setVgrow(ggImportButton, Priority.ALWAYS);

      inputBox.setStyle("-fx-spacing: 0.5em");
      inputBox.setAlignment(Pos.CENTER);
      inputBox.setId("ggPokerInputBox");

      HBox.setMargin(inputBox, new Insets(0.0, 0.0, 0.0, 10.0));

      // The order of children sets the vertical layout, so the progress bar sits below the button.
      inputBox.getChildren().addAll(
            statusLabel,
            connectionStatusesBox,
            rangeLabel,
            sinceDatePicker,
            untilDatePicker,
            ggImportButton,
            progressBar);

      HBox titleAllBox = new HBox(icon, titleBox);
      titleAllBox.getStyleClass().add("space-m");
      titleAllBox.setAlignment(Pos.CENTER);

      // Visible and managed flip together, so a collapsed form also gives up its layout space.
      setOnMousePressed(e -> {
            inputBox.setVisible(!inputBox.isVisible());
            inputBox.setManaged(!inputBox.isManaged());
      });

      // The form starts collapsed until the first press.
      inputBox.setVisible(false);
      inputBox.setManaged(false);

      mainBox.getChildren().addAll(titleAllBox, inputBox);
      // Replaces the superclass's default children with the layout built here.
      getChildren().clear();
      getChildren().addAll(mainBox);
   }

   /**
    * Turns a null picker value into an empty Optional and wraps any other date.
    */
   private Optional<LocalDate> convertDateToOptional(LocalDate localDate) {
      if (localDate == null) {
         return Optional.empty();
      } else {
         return Optional.of(localDate);
      }
   }

   /**
    * The button and the labels change only here, so they keep their last look until the next call.
    */
   public void update(ApplicationState applicationState) {
      progressBar.update(applicationState);


      GGPokerImportProgressStatus ggPokerImportProgressStatus =
                  applicationState.getGamesImportState().getGGPokerImportStatus();

      // The button shows only while no import is running, in NONE or IMPORT_FINISHED. Any other
      // status hides it and frees its space, which leaves the progress bar in view.
      if (ggPokerImportProgressStatus.equals(GGPokerImportProgressStatus.NONE)
                  || ggPokerImportProgressStatus.equals(GGPokerImportProgressStatus.IMPORT_FINISHED)
      ) {
         ggImportButton.setVisible(true);
         ggImportButton.setManaged(true);
      } else {
         ggImportButton.setVisible(false);
         ggImportButton.setManaged(false);
      }

      ChromeExtensionStatus chromeStatus = applicationState.getGamesImportState().getChromeExtensionStatus();
      // Even when shown, the button is enabled only for the status where both connections are up.
      boolean isImportPossible = chromeStatus.equals(ChromeExtensionStatus.ZALVITIA_AND_POKERCRAFT_CONNECTED);
      ggImportButton.setDisable(!isImportPossible);

      // One status drives two labels: ZALVITIA_CONNECTED turns only the first ON, the combined
      // connected value turns both ON, and any other value leaves both OFF.
      boolean isChromeExtensionConnected = chromeStatus == ChromeExtensionStatus.ZALVITIA_CONNECTED
            || chromeStatus == ChromeExtensionStatus.ZALVITIA_AND_POKERCRAFT_CONNECTED;
      boolean isPokerCraftConnected = chromeStatus == ChromeExtensionStatus.ZALVITIA_AND_POKERCRAFT_CONNECTED;

      updateConnectionStatusValue(chromeExtensionStatusValueLabel, isChromeExtensionConnected);
      updateConnectionStatusValue(pokerCraftStatusValueLabel, isPokerCraftConnected);
   }

   /**
    * A date is empty only if its picker holds null; both Optionals go unchanged into the published
    * action.
    */
   private void startImport() {
      Optional<LocalDate> sinceDate = convertDateToOptional(sinceDatePicker.getValue());
      Optional<LocalDate> untilDate = convertDateToOptional(untilDatePicker.getValue());
      dispatcher.publish(new GGPokerGetAuthentication(sinceDate, untilDate));
   }

   private void updateConnectionStatusValue(
         final Label label, final boolean isConnected) {
      label.setText(isConnected ? "ON" : "OFF");
      // For example, a connected flag gives the text ON and the style -fx-text-fill: -green;.
      label.setStyle("-fx-text-fill: " + (isConnected ? STATUS_ON_COLOR : STATUS_OFF_COLOR) + ";");
   }

   /**
    * Each call installs a new cell factory that replaces the previous one. Both bounds are
    * inclusive, so minDate and maxDate stay selectable, and they are fixed at call time, which is
    * why the listeners call this again.
    */
   private void setDatePickerMaxAndMinDates(final DatePicker datePicker, final LocalDate maxDate, final LocalDate minDate) {
      datePicker.setDayCellFactory(d ->
            new DateCell() {
               @Override
               public void updateItem(LocalDate item, boolean empty) {
                  super.updateItem(item, empty);
                  setDisable(item.isAfter(maxDate)
                        || item.isBefore(minDate));
               }
            });
   }
}
