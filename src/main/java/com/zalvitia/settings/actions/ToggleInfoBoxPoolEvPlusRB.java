/*
 * Action from the settings window's "Pool EV + RB" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxPoolEvPlusRB(boolean isOn) implements Action {}
