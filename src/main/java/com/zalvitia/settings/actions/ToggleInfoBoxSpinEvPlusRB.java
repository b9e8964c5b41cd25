/*
 * Action from the settings window's "Spin EV + RB" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxSpinEvPlusRB(boolean isOn) implements Action {}
