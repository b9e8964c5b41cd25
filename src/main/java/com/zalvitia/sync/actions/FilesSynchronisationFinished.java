/*
 * Action ending a files synchronisation, carrying a message.
 */
package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

public record FilesSynchronisationFinished(String message) implements Action {
}
