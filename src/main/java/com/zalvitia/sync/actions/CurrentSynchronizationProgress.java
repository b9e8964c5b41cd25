/*
 * Action carrying the tournament count of one uploaded batch.
 */
package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

public record CurrentSynchronizationProgress(int currentProgress) implements Action {
}
