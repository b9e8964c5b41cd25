package com.zalvitia.elements.gui;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.gamesimport.actions.RequestInternetConnectionCheck;

import jakarta.inject.Inject;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class NoInternetConnectionWarning extends StackPane {

    @Inject
    public NoInternetConnectionWarning(Dispatcher dispatcher) {
        getStyleClass().add("no-internet-connection-warning");
        setId("noInternetConnectionWarning");

        SectionTitle title = new SectionTitle("No internet connection", "white", "h1");
        Label info = new Label("Check your connection and try again");
        info.getStyleClass().addAll("light-blue", "h4");

        GreenButton retryButton = new GreenButton("Try again");
        retryButton.setId("retryInternetConnectionButton");
        retryButton.setOnAction(event -> dispatcher.publish(new RequestInternetConnectionCheck()));

        VBox box = new VBox(title, info, retryButton);
        box.getStyleClass().add("no-internet-connection-box");
        box.setAlignment(Pos.CENTER);
        box.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        title.setAlignment(Pos.CENTER);

        getChildren().add(box);
        setVisible(false);
    }
}
