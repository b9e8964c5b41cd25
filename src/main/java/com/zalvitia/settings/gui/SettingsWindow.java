/*
 * Settings tab view: it builds the pool EV, info box and data sections, turns user input into
 * dispatcher actions, and redraws its controls from each application state it receives. States
 * passed to update go through a BehaviorSubject that drops any state whose current tab, pool EV
 * state and settings state all equal the previous one; apply then refills every control. While
 * apply runs, the updating flag is set, so the value changes it makes on the combo boxes and the
 * region picker are not sent back as actions. close disposes the editor and the state
 * subscription.
 */
package com.zalvitia.settings.gui;

import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.gui.MultipliersConfigurationEditor;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SelectActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.settings.actions.ToggleInfoBoxDaysPlayed;
import com.zalvitia.settings.actions.ToggleInfoBoxNetWon;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEv;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRBPerHour;
import com.zalvitia.settings.actions.ToggleInfoBoxRake;
import com.zalvitia.settings.actions.ToggleInfoBoxRakeBack;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEv;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRBPerHour;
import com.zalvitia.settings.data.InfoBoxType;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import jakarta.inject.Inject;

import java.util.Optional;
import java.util.function.Function;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.javatuples.Triplet;

public class SettingsWindow extends VBox implements AutoCloseable {
    /**
     * Pool EV multipliers editor supplied by injection; apply pushes the pool EV state into it,
     * and close closes it.
     */
    private final MultipliersConfigurationEditor editor;
    private final ComboBox<PokerRoom> roomComboBox = new ComboBox<>();
    private final RegionPicker regionPicker = new RegionPicker();
    private final ComboBox<FullBuyIn> buyInComboBox = new ComboBox<>();
    private final Label effectiveRakeLabel = new Label();
    private final Button applyButton = new Button("Apply");
    private final Button applyToAllButton = new Button("Apply to all buy-ins");
    private final ComboBox<InfoBoxType> infoBoxTypeComboBox = new ComboBox<>();
    private final FlowPane infoBoxToggles = new FlowPane();
    private final Disposable disposable;
    /**
     * Holds the latest application state; the subscription made in the constructor reacts to each
     * new value.
     */
    private final BehaviorSubject<ApplicationState> state = BehaviorSubject.create();
    // set while the controls are filled from the state, so they do not send their own actions back
    private boolean updating;

    /**
     * Wires each control to the action it publishes and lays out the three sections; the state
     * subscription is created last, after every control exists.
     */
    @Inject
    public SettingsWindow(Dispatcher dispatcher, MultipliersConfigurationEditor editor) {
        this.getStyleClass().addAll("settings-window", "space-m");
        this.editor = editor;

        //--- Pool EV
        roomComboBox.setId("poolEvRoomComboBox");
        roomComboBox.setConverter(converter(PokerRoom::getPokerRoom));
        // Goes through the guarded publish, because apply also sets this combo box's value, which
        // fires its action event.
        roomComboBox.setOnAction(e -> publish(dispatcher, new SelectPokerRoomForPoolEv(roomComboBox.getValue())));
        // Publishes the region together with whichever room the room combo box shows at that
        // moment; a null new region, as when the picker is cleared, sends nothing.
        regionPicker.addListener((obs, oldRegion, newRegion) -> {
            if (!updating && newRegion != null)
                dispatcher.publish(new SelectActiveRegionForPokerRoom(roomComboBox.getValue(), newRegion));
        });
        buyInComboBox.setId("poolEvBuyInComboBox");
        buyInComboBox.setConverter(converter(FullBuyIn::getFullBuyIn));
        // Guarded like the room combo box, since apply sets this value too.
        buyInComboBox.setOnAction(e -> publish(dispatcher, new SelectFullBuyInForPoolEv(buyInComboBox.getValue())));
        effectiveRakeLabel.getStyleClass().add("white");
        // Buttons fire only on a user click, so these actions need no updating guard.
        applyButton.setOnAction(e -> dispatcher.publish(new ApplyEvPoolSizing()));
        applyToAllButton.setOnAction(e -> dispatcher.publish(new ApplyAllEVPoolSizing()));
        Button resetButton = new Button("Reset to defaults");
        resetButton.setOnAction(e -> dispatcher.publish(new ResetPoolEvConfigurations()));
        HBox pickers = new HBox(roomComboBox, regionPicker, buyInComboBox);
        HBox buttons = new HBox(applyButton, applyToAllButton, resetButton);
        pickers.getStyleClass().add("space-s");
        buttons.getStyleClass().add("space-s");
        // Layout order of the pool EV section: the pickers row, the multipliers editor, the
        // effective rake line, then the action buttons.
        VBox poolEvSection = new VBox(new SectionTitle("Pool EV", "h3", "white"), pickers, editor, effectiveRakeLabel, buttons);
        poolEvSection.getStyleClass().add("space-s");

        //--- Info box
        infoBoxTypeComboBox.getItems().setAll(InfoBoxType.values());
        infoBoxTypeComboBox.setOnAction(e -> publish(dispatcher, new SelectInfoBoxType(infoBoxTypeComboBox.getValue())));
        // The order of these ten toggles must match the order of the shown array in apply, which
        // selects the children by index.
        infoBoxToggles.getChildren().addAll(
                toggle("Net won", dispatcher, ToggleInfoBoxNetWon::new),
                toggle("Spin EV", dispatcher, ToggleInfoBoxSpinEv::new),
                toggle("Spin EV + RB", dispatcher, ToggleInfoBoxSpinEvPlusRB::new),
                toggle("Spin EV + RB/h", dispatcher, ToggleInfoBoxSpinEvPlusRBPerHour::new),
                toggle("Pool EV", dispatcher, ToggleInfoBoxPoolEv::new),
                toggle("Pool EV + RB", dispatcher, ToggleInfoBoxPoolEvPlusRB::new),
                toggle("Pool EV + RB/h", dispatcher, ToggleInfoBoxPoolEvPlusRBPerHour::new),
                toggle("Rake", dispatcher, ToggleInfoBoxRake::new),
                toggle("Rakeback", dispatcher, ToggleInfoBoxRakeBack::new),
                toggle("Days played", dispatcher, ToggleInfoBoxDaysPlayed::new));
        VBox infoBoxSection = new VBox(new SectionTitle("Info box", "h3", "white"), infoBoxTypeComboBox, infoBoxToggles);
        infoBoxSection.getStyleClass().add("space-s");

        //--- Data
        Button recalculateButton = new Button("Recalculate EV values");
        recalculateButton.setOnAction(e -> dispatcher.publish(new RecalculateEvValuesRequested()));
        Button synchronizeButton = new Button("Synchronize results (last 60 days)");
        synchronizeButton.setOnAction(e -> dispatcher.publish(new SynchronizeResultsRequested()));
        Button downloadButton = new Button("Download tournaments from server");
        // The button always sends an empty date.
        downloadButton.setOnAction(e -> dispatcher.publish(new RequestTournamentsFromBackend(Optional.empty())));
        VBox dataSection = new VBox(new SectionTitle("Data", "h3", "white"), recalculateButton, synchronizeButton, downloadButton);
        dataSection.getStyleClass().add("space-s");

        this.getChildren().addAll(poolEvSection, infoBoxSection, dataSection);
        // Compares states by a triplet of current tab, pool EV state and settings state, so a
        // state that differs only in other parts does not refill the controls; apply runs on the
        // thread that calls update, because no scheduler is given.
        this.disposable = state.distinctUntilChanged(s -> Triplet.with(s.getCurrentTab(), s.getEvPoolState(), s.getSettingsState())).subscribe(this::apply);
    }

    /**
     * Drops the action while apply is filling the controls, so value changes made in code do not
     * loop back through the dispatcher.
     */
    private void publish(Dispatcher dispatcher, Action action) {
        if (!updating)
            dispatcher.publish(action);
    }

    /**
     * Builds a display-only converter for a combo box: null shows as empty text and any other
     * value as the given function's text; fromString returns null.
     */
    private static <T> StringConverter<T> converter(Function<T, String> toString) {
        return new StringConverter<>() {
            @Override
            public String toString(T object) {
                return object == null ? "" : toString.apply(object);
            }

            @Override
            public T fromString(String string) {
                return null;
            }
        };
    }

    private CheckBox toggle(String text, Dispatcher dispatcher, Function<Boolean, Action> action) {
        CheckBox checkBox = new CheckBox(text);
        checkBox.getStyleClass().add("white");
        // Publishes the action built from the box's new state, e.g. ticking "Rake" sends
        // ToggleInfoBoxRake(true); CheckBox action events come from user clicks, not from
        // setSelected in apply, so no guard is used here.
        checkBox.setOnAction(e -> dispatcher.publish(action.apply(checkBox.isSelected())));
        return checkBox;
    }

    /**
     * Feeds the state into the subject; nothing is redrawn if the compared triplet equals the
     * previous one.
     */
    public void update(ApplicationState applicationState) {
        this.state.onNext(applicationState);
    }

    public void apply(ApplicationState applicationState) {
        // Hidden first, so when the settings tab should be hidden, the early return leaves the
        // window hidden.
        this.setVisible(false);
        if (applicationState.shouldHideThisTab(Tabs.SETTINGS))
            return;
        // Set before any control changes, so the guarded handlers ignore the events raised by
        // these setValue calls, including the info box type combo box below.
        updating = true;
        EvPoolState evPoolState = applicationState.getEvPoolState();
        roomComboBox.getItems().setAll(evPoolState.getAvailableRooms());
        // An empty selected room clears the combo box to null.
        roomComboBox.setValue(evPoolState.getSelectedRoom().orElse(null));
        // The region picker is refreshed only when a room is selected; otherwise it keeps its
        // previous regions.
        evPoolState.getSelectedRoom().ifPresent(room -> regionPicker.updateAvailableRegions(Optional.of(evPoolState.getSelectedRoomRegion()), room));
        // The picker appears only when at least two regions are available, and it is unmanaged
        // while hidden, so it takes no space in the row.
        regionPicker.setVisible(evPoolState.getAvailableRegions().size() > 1);
        regionPicker.setManaged(regionPicker.isVisible());
        buyInComboBox.getItems().setAll(evPoolState.getAvailableBuyIns());
        buyInComboBox.setValue(evPoolState.getSelectedFullBuyIn().orElse(null));
        editor.update(evPoolState);
        // Converts the rake fraction to a percentage with two decimals, e.g. 0.045 gives
        // "Effective rake: 4.50 %"; without a rake value the label is empty.
        effectiveRakeLabel.setText(evPoolState.getEffRake().map(r -> String.format("Effective rake: %.2f %%", r * 100)).orElse(""));
        // Both apply buttons stay disabled until the pool EV configuration is modified.
        applyButton.setDisable(!evPoolState.isConfigurationModified());
        applyToAllButton.setDisable(!evPoolState.isConfigurationModified());

        SettingsState settingsState = applicationState.getSettingsState();
        infoBoxTypeComboBox.setValue(settingsState.getInfoBoxType());
        // Index i maps to the i-th toggle built in the constructor, so this order and the toggle
        // order must change together.
        boolean[] shown = {settingsState.getShowNetWon(), settingsState.getShowSpinEV(), settingsState.getShowSpinEVPlusRB(),
                settingsState.getShowSpinEVPlusRBPerHour(), settingsState.getShowPoolEV(), settingsState.getShowPoolEVPlusRB(),
                settingsState.getShowPoolEVPlusRBPerHour(), settingsState.getShowRake(), settingsState.getShowRakeBack(),
                settingsState.getShowDaysPlayed()};
        for (int i = 0; i < shown.length; i++) {
            ((CheckBox) infoBoxToggles.getChildren().get(i)).setSelected(shown[i]);
        }
        // Cleared only after every control is filled; the window is then shown.
        updating = false;
        this.setVisible(true);
    }

    @Override
    public void close() {
        // Closes the editor, then stops receiving states.
        editor.close();
        disposable.dispose();
    }
}
