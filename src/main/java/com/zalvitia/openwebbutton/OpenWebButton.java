/*
 * Base class for buttons that open a web page in the desktop browser. Subclasses resolve their
 * address through setting. A click opens the browser on a separate thread, and update hides the
 * button while the log-in window should be open.
 */
package com.zalvitia.openwebbutton;

import com.zalvitia.main.ApplicationState;

import java.awt.Desktop;
import java.net.URI;
import java.util.Optional;

import javafx.scene.Cursor;
import javafx.scene.control.Button;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class OpenWebButton extends Button {

    private static final Logger LOG = LoggerFactory.getLogger(OpenWebButton.class);

    OpenWebButton(String text, String url) {
        super(text);
        getStyleClass().add("open-web-button");
        setCursor(Cursor.HAND);
        setOnAction(event -> openInBrowser(url));
    }

    static String setting(String property, String environmentVariable, String defaultValue) {
        // The system property wins over the environment variable, which wins over the default;
        // with neither set, the default is returned.
        return System.getProperty(property, Optional.ofNullable(System.getenv(environmentVariable)).orElse(defaultValue));
    }

    public void update(ApplicationState applicationState) {
        setVisible(!applicationState.getLoginState().shouldOpenLogInWindow());
    }

    private static void openInBrowser(String url) {
        // Browsing runs on its own thread so the JavaFX thread never waits on the browser. Every
        // failure, including a malformed URI, is only logged.
        new Thread(() -> {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                } else {
                    LOG.warn("No browser available to open {}", url);
                }
            } catch (Exception e) {
                LOG.warn("Could not open {}", url, e);
            }
        }, "open-web-page").start();
    }
}
