/*
 * Panel that shows the current status message above a list of past messages, newest at the top;
 * update refreshes both from a status bar state.
 */
package com.zalvitia.statusbar.gui;

import com.zalvitia.statusbar.StatusBarState;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class StatusHistory extends VBox {

    private final Label currentStatusLabel;
    private final ListView<String> historyList;

    @Inject
    public StatusHistory() {
        getStyleClass().add("status-history");
        setId("statusHistory");

        currentStatusLabel = new Label();
        currentStatusLabel.getStyleClass().addAll("white", "h4");
        currentStatusLabel.setWrapText(true);
        currentStatusLabel.setId("currentStatusLabel");

        historyList = new ListView<>();
        historyList.getStyleClass().add("status-history-list");
        historyList.setId("statusHistoryList");
        historyList.setFocusTraversable(false);
        // Lets the list take all the vertical space left below the label.
        VBox.setVgrow(historyList, Priority.ALWAYS);

        getChildren().addAll(currentStatusLabel, historyList);
    }

    public void update(StatusBarState statusBarState) {
        // An empty current status clears the label.
        currentStatusLabel.setText(statusBarState.getCurrentStatus().orElse(""));

        // newest message first
        List<String> history = new ArrayList<>(statusBarState.getHistory());
        Collections.reverse(history);
        // The list is replaced only when the reversed history differs from what it already shows,
        // so an unchanged history leaves the list view's items untouched; e.g. a history of a, b,
        // c is shown as c, b, a.
        if (!history.equals(historyList.getItems())) {
            historyList.getItems().setAll(history);
        }
    }
}
