/*
 * Action from the settings window's "Spin EV + RB/h" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxSpinEvPlusRBPerHour(boolean isOn) implements Action {}
