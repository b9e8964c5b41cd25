/*
 * Builds the hand-history verification screen: room buttons, a form whose parts depend on the
 * selected tab, and a status line with a progress bar. User input only publishes actions through
 * the dispatcher, and the window changes its own layout only in update, which reads the
 * application state and records the tab and room it rendered. start relies on that record, so it
 * acts on the tab last rendered rather than on the last button pressed.
 */
package com.zalvitia.verification.gui;

import com.zalvitia.elements.gui.GreenButton;
import com.zalvitia.elements.gui.ProgressBarWithText;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.settings.actions.RequestHHArchiveUpload;
import com.zalvitia.settings.gui.RegionPicker;
import com.zalvitia.settings.gui.VerificationPeriodPicker;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.VerificationState;
import com.zalvitia.verification.actions.ChangeSelectedPokerRoomRegion;
import com.zalvitia.verification.actions.ChangeTargetMonth;
import com.zalvitia.verification.actions.ChangeVerificationTab;
import com.zalvitia.verification.actions.RequestingGGPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingIPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingPokerStarsFilesForVerification;
import com.zalvitia.verification.actions.RequestingUnibetFilesForVerification;
import com.zalvitia.verification.actions.RequestingWinamaxFilesForVerification;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import jakarta.inject.Inject;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class VerificationWindow extends VBox {
    private final Dispatcher dispatcher;
    private final VerificationPeriodPicker periodPicker;
    /**
     * Every region picked here is published at once as ChangeSelectedPokerRoomRegion; update
     * refreshes its choices only when the tab or room changes.
     */
    private final RegionPicker regionPicker = new RegionPicker();
    private final VBox form;
    private final ComboBox<PokerRoom> localRoomPicker = new ComboBox<>();
    private final TextField linkField = new TextField();
    private final PasswordField passwordField = new PasswordField();
    private final HBox linkBox;
    private final HBox fileBox;
    private final Label chosenFileLabel = new Label();
    private final HBox datesBox;
    /**
     * The dates are taken once, when the window is built: the last seven days up to today.
     */
    private final DatePicker sinceDatePicker = new DatePicker(LocalDate.now().minusDays(7));
    private final DatePicker untilDatePicker = new DatePicker(LocalDate.now());
    private final Label statusLabel = new Label();
    private final ProgressBarWithText progressBar = new ProgressBarWithText();
    /**
     * Empty until a file or folder is chosen; a cancelled dialog empties it again.
     */
    private Optional<File> chosenFile = Optional.empty();
    /**
     * Tab and room from the last update, used to detect a change of tab or room and to decide what
     * start publishes.
     */
    private VerificationTab shownTab = VerificationTab.NONE;
    private PokerRoom shownRoom = PokerRoom.UNKNOWN;

    @Inject
    public VerificationWindow(Dispatcher dispatcher, VerificationPeriodPicker periodPicker) {
        this.dispatcher = dispatcher;
        this.periodPicker = periodPicker;
        getStyleClass().addAll("verification-window", "space-m");
        setId("verificationWindow");

        HBox roomButtons = new HBox(
                roomButton("PokerStars", VerificationTab.POKER_STARS, PokerRoom.POKER_STARS),
                roomButton("iPoker", VerificationTab.IPOKER, PokerRoom.IPOKER),
                roomButton("Winamax", VerificationTab.WINAMAX, PokerRoom.WINAMAX),
                roomButton("GGPoker", VerificationTab.GG_POKER, PokerRoom.GG_POKER),
                roomButton("Unibet", VerificationTab.UNIBET, PokerRoom.UNIBET),
                roomButton("Betclic", VerificationTab.BETCLIC, PokerRoom.BETCLIC),
                roomButton("Local file", VerificationTab.LOCAL, PokerRoom.UNKNOWN));
        roomButtons.getStyleClass().add("space-s");

        // UNKNOWN is left out, and the first room is preselected, so the Local file button always
        // has a concrete room to send.
        localRoomPicker.getItems().setAll(Arrays.stream(PokerRoom.values()).filter(r -> r != PokerRoom.UNKNOWN).toList());
        localRoomPicker.getSelectionModel().selectFirst();
        localRoomPicker.setOnAction(e -> {
            // Skips the room already shown, so picking the current room again publishes nothing.
            if (localRoomPicker.getValue() != null && localRoomPicker.getValue() != shownRoom) {
                selectRoom(VerificationTab.LOCAL, localRoomPicker.getValue());
            }
        });
        regionPicker.addListener((obs, oldRegion, newRegion) -> {
            if (newRegion != null) {
                dispatcher.publish(new ChangeSelectedPokerRoomRegion(newRegion));
            }
        });

        linkField.setPromptText("Link sent by the room");
        linkField.setId("verificationLinkField");
        passwordField.setPromptText("Archive password");
        passwordField.setId("verificationPasswordField");
        linkBox = new HBox(new Label("Link:"), linkField);
        Button fileButton = new Button("Choose file");
        // Both dialogs return null when cancelled, which choose turns into an empty choice.
        fileButton.setOnAction(e -> choose(new FileChooser().showOpenDialog(getScene().getWindow())));
        Button folderButton = new Button("Choose folder");
        folderButton.setOnAction(e -> choose(new DirectoryChooser().showDialog(getScene().getWindow())));
        fileBox = new HBox(fileButton, folderButton, chosenFileLabel);
        datesBox = new HBox(new Label("Since:"), sinceDatePicker, new Label("Until:"), untilDatePicker);
        for (HBox box : new HBox[]{linkBox, fileBox, datesBox}) {
            box.getStyleClass().add("space-s");
            box.setAlignment(Pos.CENTER_LEFT);
        }
        for (Label label : new Label[]{chosenFileLabel, statusLabel}) {
            label.getStyleClass().addAll("white", "h4");
            label.setWrapText(true);
        }

        GreenButton startButton = new GreenButton("Start verification");
        startButton.setId("startVerificationButton");
        startButton.setOnAction(e -> start());

        // The password row and the start button stay visible for every tab; update toggles the
        // other boxes.
        form = new VBox(localRoomPicker, regionPicker, periodPicker, linkBox, fileBox, datesBox,
                new HBox(new Label("Password:"), passwordField), startButton);
        form.getStyleClass().add("space-s");

        getChildren().addAll(new SectionTitle("HH Verification", "white", "h1"), roomButtons, form, statusLabel, progressBar);
    }

    private Button roomButton(String text, VerificationTab tab, PokerRoom pokerRoom) {
        Button button = new Button(text);
        // The Local file button sends the room chosen in the picker at click time, not the UNKNOWN
        // it was built with.
        button.setOnAction(e -> selectRoom(tab, tab == VerificationTab.LOCAL ? localRoomPicker.getValue() : pokerRoom));
        return button;
    }

    private void selectRoom(VerificationTab tab, PokerRoom pokerRoom) {
        // the tab change resets the month in the state: keep the month the picker shows
        dispatcher.publish(new ChangeVerificationTab(tab, pokerRoom), new ChangeTargetMonth(periodPicker.getTargetMonth()));
    }

    private void choose(File file) {
        chosenFile = Optional.ofNullable(file);
        // With no choice the label is emptied rather than left showing the previous path.
        chosenFileLabel.setText(chosenFile.map(File::getAbsolutePath).orElse(""));
    }

    private void start() {
        // The link loses surrounding whitespace; the password is sent exactly as typed.
        String link = linkField.getText().strip();
        String password = passwordField.getText();
        // Switches on the tab last rendered by update, so a click that update has not yet
        // reflected does not count.
        switch (shownTab) {
            case POKER_STARS -> dispatcher.publish(new RequestingPokerStarsFilesForVerification(link, password));
            case IPOKER -> dispatcher.publish(new RequestingIPokerFilesForVerification(link, password));
            case UNIBET -> dispatcher.publish(new RequestingUnibetFilesForVerification(link, password));
            case WINAMAX -> dispatcher.publish(new RequestingWinamaxFilesForVerification(link, password));
            // A cleared date picker gives null, which is sent as an empty Optional.
            case GG_POKER -> dispatcher.publish(new RequestingGGPokerFilesForVerification(
                    Optional.ofNullable(sinceDatePicker.getValue()), Optional.ofNullable(untilDatePicker.getValue())));
            // Local files and Betclic both go through the archive upload; with no file chosen
            // nothing is published.
            case LOCAL, BETCLIC -> chosenFile.ifPresent(file -> dispatcher.publish(new RequestHHArchiveUpload(password, file)));
            // NONE and any other tab publish nothing.
            default -> { }
        }
    }

    public void update(ApplicationState applicationState) {
        setVisible(!applicationState.shouldHideThisTab(Tabs.VERIFICATION));
        VerificationState state = applicationState.getVerificationState();
        VerificationTab tab = state.getVerificationTab();

        // Region choices are refreshed only when the tab or room changes and a tab is shown:
        // switching from PokerStars to Winamax refreshes them, while later progress updates on
        // Winamax do not.
        if (tab != VerificationTab.NONE && (tab != shownTab || state.getPokerRoom() != shownRoom)) {
            regionPicker.updateAvailableRegions(Optional.of(state.getPokerRoomRegion()), state.getPokerRoom());
        }
        // These must run after the check above, which compares against the previous values.
        shownTab = tab;
        shownRoom = state.getPokerRoom();

        form.setVisible(tab != VerificationTab.NONE);
        // An unmanaged node takes no space in the layout, so a hidden form leaves no gap.
        form.setManaged(form.isVisible());
        localRoomPicker.setVisible(tab == VerificationTab.LOCAL);
        linkBox.setVisible(tab == VerificationTab.POKER_STARS || tab == VerificationTab.IPOKER
                || tab == VerificationTab.UNIBET || tab == VerificationTab.WINAMAX);
        fileBox.setVisible(tab == VerificationTab.LOCAL || tab == VerificationTab.BETCLIC);
        datesBox.setVisible(tab == VerificationTab.GG_POKER);
        // Each hidden row of the form is unmanaged in the same way, so only the rows of the
        // current tab take space.
        for (var node : form.getChildren()) {
            node.setManaged(node.isVisible());
        }

        SynchronisationStatus status = state.getStatus();
        // The bar is shown only while verifying, but its progress is updated in every status.
        progressBar.setVisible(status == SynchronisationStatus.SYNCHRONISATION);
        progressBar.setProgress(state.getVerificationProgress());
        statusLabel.setText(switch (status) {
            case SYNCHRONISATION -> "Verification in progress";
            // the server's answer
            case UP_TO_DATE -> state.getGGStatusText();
            case FAILED -> "Verification failed";
            // Other statuses leave the line empty.
            default -> "";
        });
    }
}
