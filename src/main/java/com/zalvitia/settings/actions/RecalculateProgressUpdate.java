/*
 * Action carrying how many items an EV recalculation has processed so far.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

public record RecalculateProgressUpdate(int processed) implements Action {}
