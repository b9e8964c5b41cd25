/*
 * Action from the settings window's "Days played" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxDaysPlayed(boolean isOn) implements Action {}
