/*
 * Empty horizontal bar that carries the notification-bar style class.
 */
package com.zalvitia.main.gui.notificationbar;

import javafx.scene.layout.HBox;

public class NotificationBar extends HBox {

    public NotificationBar() {
        getStyleClass().add("notification-bar");
    }
}
