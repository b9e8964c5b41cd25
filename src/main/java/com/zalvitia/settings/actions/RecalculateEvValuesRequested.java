/*
 * Action with no data, published by the settings window's recalculate EV button.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record RecalculateEvValuesRequested() implements Action {}
