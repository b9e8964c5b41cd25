package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;

public record ChangeProgressStatus(GGPokerImportProgressStatus GGPokerImportProgressStatus) implements Action {
}
