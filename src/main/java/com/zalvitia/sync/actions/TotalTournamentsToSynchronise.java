/*
 * Action carrying how many tournament ids await upload.
 */
package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

public record TotalTournamentsToSynchronise(int totalTournaments) implements Action {
}
