/*
 * Action carrying the new ticked state of the time checkbox after a toggle.
 */
package com.zalvitia.time.actions;

import com.zalvitia.flow.Action;

public record ToggleSpinHubIoTimeCheckbox(boolean isChecked) implements Action {
}
