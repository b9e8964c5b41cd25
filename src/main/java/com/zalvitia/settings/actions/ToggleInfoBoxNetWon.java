/*
 * Action from the settings window's "Net won" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxNetWon(boolean isOn) implements Action {}
