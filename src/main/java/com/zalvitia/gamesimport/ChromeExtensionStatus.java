/*
 * The connection states of the Chrome extension, as four named constants.
 */
package com.zalvitia.gamesimport;

public enum ChromeExtensionStatus {
    DISCONNECTED,
    INIT,
    ZALVITIA_CONNECTED,
    ZALVITIA_AND_POKERCRAFT_CONNECTED
}
