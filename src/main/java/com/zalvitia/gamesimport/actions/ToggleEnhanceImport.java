/*
 * Action carrying one boolean flag, shouldStartImport, for handlers to read.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record ToggleEnhanceImport(boolean shouldStartImport) implements Action {}
