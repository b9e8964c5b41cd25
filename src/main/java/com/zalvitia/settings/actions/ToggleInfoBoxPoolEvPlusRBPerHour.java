/*
 * Action from the settings window's "Pool EV + RB/h" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxPoolEvPlusRBPerHour(boolean isOn) implements Action {}
