/*
 * Action that carries a new import progress status to dispatch.
 */
package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;

public record ChangeProgressStatus(GGPokerImportProgressStatus progressStatus) implements Action {
}
