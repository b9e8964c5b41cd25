/*
 * Action with no data, for the start of a synchronisation.
 */
package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

public record SynchronisationStarted() implements Action {
}
