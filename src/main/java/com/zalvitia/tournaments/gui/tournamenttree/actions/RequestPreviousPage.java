/*
 * Action published by the Previous button of the tournament browser.
 */
package com.zalvitia.tournaments.gui.tournamenttree.actions;

import com.zalvitia.flow.Action;

public record RequestPreviousPage() implements Action {
}
