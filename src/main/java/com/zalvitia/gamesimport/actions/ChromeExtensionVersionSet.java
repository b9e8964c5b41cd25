/*
 * Action that carries the version string reported for the Chrome extension.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record ChromeExtensionVersionSet(String version) implements Action {}
