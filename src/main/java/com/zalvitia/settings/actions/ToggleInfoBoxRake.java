/*
 * Action from the settings window's "Rake" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxRake(boolean isOn) implements Action {}
