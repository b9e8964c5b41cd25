/*
 * Action from the settings window's "Pool EV" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxPoolEv(boolean isOn) implements Action {}
