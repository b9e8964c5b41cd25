/*
 * Action that carries a new connection status for the Chrome extension.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.gamesimport.ChromeExtensionStatus;

public record ChromeExtensionStatusSet(ChromeExtensionStatus chromeExtensionStatus) implements Action {}
