/*
 * Builds the sign-in overlay and switches what it shows from the login status in each application
 * state. update hides the whole pane unless the state asks for the login window and
 * getConnectedToTheInternet is true. It then shows one of three things: a status message, the
 * email form or the password form. The inner sign-in button publishes EmailProvided or
 * AccessTokenProvided with the matching field's text, depending on which click handler the current
 * status has attached. The close button publishes ResetLogin.
 */
package com.zalvitia.login.gui;

import com.zalvitia.elements.gui.CloseButton;
import com.zalvitia.elements.gui.GreenButton;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.elements.svg.SVGIcons;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.login.LoginState;
import com.zalvitia.login.LoginStatus;
import com.zalvitia.login.actions.AccessTokenProvided;
import com.zalvitia.login.actions.EmailProvided;
import com.zalvitia.login.actions.ResetLogin;
import com.zalvitia.main.ApplicationState;

import jakarta.inject.Inject;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ConnectToStableModal extends StackPane {
    private final SectionTitle signInLabel;
    private final VBox emailBox;
    private final Group emailLoginInformation;
    private final TextField emailTextField;
    private final VBox passwordBox;
    private final TextField passwordTextField;
    private final CloseButton modalClose;
    private final VBox infoBox;
    private final Label infoStatusLabel;
    private final HBox bottomBox;
    private final SignInButton signInButton;

    @Inject
    public ConnectToStableModal(Dispatcher dispatcher) {
        getStyleClass().addAll("connect-to-stable-modal");

        modalClose = new CloseButton();
        // The handler listens for MOUSE_PRESSED, so ResetLogin goes out on press rather than on
        // click. Consuming the event stops it from bubbling to the parent panes.
        modalClose.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            dispatcher.publish(new ResetLogin());
            event.consume();
        });
        modalClose.setId("modalCloseButton");
        StackPane.setAlignment(modalClose, Pos.TOP_RIGHT);
        signInLabel = new SectionTitle("Sign in", "white", "h1");
        SectionTitle emailInfoLabel = new SectionTitle("Email address", "light-blue", "mini-h");
        emailTextField = new TextField();
        // strip any spaces typed or pasted into the email field
        emailTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.contains(" ")) {
                emailTextField.setText(newValue.replace(" ", ""));
            }
        });


        SectionTitle passwordResendText = new SectionTitle("Enter 8 digit password that was sent to your email", "light-blue", "h4");
        passwordResendText.setId("passwordInfo");
        passwordResendText.setWrapText(true);
        VBox.setVgrow(passwordResendText, Priority.ALWAYS);
        SectionTitle passwordInfoLabel = new SectionTitle("Password", "light-blue", "mini-h");
        passwordTextField = new TextField();
        // update shows this icon only with the email form; the button around it stays in the
        // bottom bar.
        emailLoginInformation = SVGIcons.infoIcon();

        emailLoginInformation.getStyleClass().addAll("info-icon");
        Button button = new Button();
        // Clearing the style classes drops the default "button" class, so only the
        // info-placeholder styling applies to the icon button.
        button.getStyleClass().clear();
        button.getStyleClass().add("info-placeholder");
        button.setId("infoLabel");
        button.setGraphic(emailLoginInformation);
        Tooltip tooltip = new Tooltip();

        tooltip.getStyleClass().addAll("mini-h", "white");
        tooltip.setText("Do you want to connect to a stable? Drop us an email at\ncontact@stable-support.example");
        button.setTooltip(tooltip);

        signInButton = new SignInButton(dispatcher);
        bottomBox = new HBox(button, signInButton);
        HBox.setHgrow(signInButton, Priority.ALWAYS);
        bottomBox.setStyle("-fx-padding: 0.714em 0em 0em 0em;");

        emailTextField.setId("emailTextField");
        emailBox = new VBox(emailInfoLabel, emailTextField);
        emailBox.setAlignment(Pos.CENTER);

        emailBox.setId("emailField");
        passwordBox = new VBox(passwordResendText, passwordInfoLabel, passwordTextField);
        passwordBox.setAlignment(Pos.BOTTOM_CENTER);
        passwordBox.setId("passwordField");

        // Both forms share one stacked cell; update makes at most one of them visible.
        StackPane dynamicPane = new StackPane(emailBox, passwordBox);
        VBox.setVgrow(dynamicPane, Priority.ALWAYS);

        VBox mainBox = new VBox(signInLabel, dynamicPane, bottomBox);
        mainBox.setStyle("-fx-spacing: 1em;");

        infoStatusLabel = new Label("Signing in!");
        infoStatusLabel.setWrapText(true);
        infoStatusLabel.getStyleClass().addAll("white", "h1");
        infoStatusLabel.setId("statusLabel");
        infoBox = new VBox(infoStatusLabel);
        infoBox.setAlignment(Pos.CENTER);

        // Children are stacked in the order they are added, so the close button is drawn over
        // mainBox and infoBox.
        getChildren().addAll(infoBox, mainBox, modalClose);
    }

    public void update(ApplicationState applicationState) {
        LoginState loginState = applicationState.getLoginState();
        // The pane is hidden first, so the early return leaves it invisible.
        setVisible(false);

        if(!loginState.shouldOpenLogInWindow() || !applicationState.getConnectedToTheInternet()) {
            return;
        }

        setVisible(true);

        // Every part is reset on each call so that visibility set for an earlier status does not
        // carry over. The switch then turns on only what the current status needs.
        modalClose.setVisible(true);
        signInLabel.setVisible(true);
        bottomBox.setVisible(true);
        emailBox.setVisible(false);
        passwordBox.setVisible(false);
        emailLoginInformation.setVisible(false);
        infoBox.setVisible(false);

        signInButton.update(loginState.getStatus());

        // A status with no case here keeps the title and bottom bar showing, with both forms
        // hidden.
        switch (loginState.getStatus()) {
            case CHECK_CREDENTIALS:
                showInfo("Signing in!");
                break;
            case VALIDATE_EMAIL:
                showInfo("Validating E-mail");
                break;
            case VALIDATE_ACCESS_TOKEN:
                showInfo("Checking password");
                break;
            case NO_CONNECTION:
                showInfo("Unable to connect");
                modalClose.setVisible(true);
                break;
            case LOGGED_IN:
                showInfo("Logged in!");
                modalClose.setVisible(true);
                break;
            case  REQUEST_EMAIL:
            case  INVALID_EMAIL:
                emailBox.setVisible(true);
                emailLoginInformation.setVisible(true);
                break;
            case REQUEST_ACCESS_TOKEN:
            case INVALID_ACCESS_TOKEN:
                passwordBox.setVisible(true);
                break;
        }
    }

    /**
     * Used for in-progress and result statuses. It hides the title and bottom bar and shows the
     * message in the centred info box, while the close button stays available.
     */
    private void showInfo(String message) {
        infoBox.setVisible(true);
        modalClose.setVisible(true);
        signInLabel.setVisible(false);
        bottomBox.setVisible(false);
        infoStatusLabel.setText(message);
    }

    /**
     * An inner, non-static class, so its handlers can read the outer email and password fields.
     */
    private class SignInButton extends HBox {
        private final Dispatcher dispatcher;
        private final GreenButton signInButton;
        /**
         * The handlers are kept in fields so the same instances can be passed to
         * removeEventHandler later.
         */
        private final EventHandler<MouseEvent> emailEventHandler;
        private final EventHandler<MouseEvent> tokenEventHandler;

        public SignInButton(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
            this.signInButton = new GreenButton("Sign In");
            this.signInButton.getStyleClass().addAll("sign-in-button");

            setAlignment(Pos.CENTER_RIGHT);


            signInButton.setId("signInButton");
            getChildren().addAll(signInButton);

            // The text is read when the click happens, so it sends whatever is typed at that
            // moment.
            emailEventHandler = event -> {

                dispatcher.publish(new EmailProvided(emailTextField.getText()));
                event.consume();
            };

            tokenEventHandler = event -> {

                dispatcher.publish(new AccessTokenProvided(passwordTextField.getText()));
                event.consume();
            };
        }

        public void update(LoginStatus loginStatus) {

            if (loginStatus.equals(LoginStatus.REQUEST_EMAIL) || loginStatus.equals(LoginStatus.INVALID_EMAIL)) {

                signInButton.addEventHandler(MouseEvent.MOUSE_CLICKED, emailEventHandler);

            } else if (loginStatus.equals(LoginStatus.REQUEST_ACCESS_TOKEN) || loginStatus.equals(LoginStatus.INVALID_ACCESS_TOKEN)) {
                signInButton.addEventHandler(MouseEvent.MOUSE_CLICKED, tokenEventHandler);
            } else {
                // Statuses without an input form detach both handlers, so a click on Sign In then
                // publishes nothing.
                signInButton.removeEventHandler(MouseEvent.MOUSE_CLICKED, emailEventHandler);
                signInButton.removeEventHandler(MouseEvent.MOUSE_CLICKED, tokenEventHandler);
            }
        }

    }

}
