/*
 * Action from the settings window's "Rakeback" check box, carrying its new state.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record ToggleInfoBoxRakeBack(boolean isOn) implements Action {}
