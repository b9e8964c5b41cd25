/*
 * Action carrying a message and a count; the results saga recalculates when it arrives.
 */
package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

public record HandsSynchronisationFinished(String message, int count) implements Action {
}
