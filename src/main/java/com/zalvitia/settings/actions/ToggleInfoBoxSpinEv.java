/*
 * Action from the settings window's "Spin EV" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxSpinEv(boolean isOn) implements Action {}
