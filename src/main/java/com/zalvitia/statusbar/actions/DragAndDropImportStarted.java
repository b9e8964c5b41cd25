package com.zalvitia.statusbar.actions;

import com.zalvitia.flow.Action;

public record DragAndDropImportStarted() implements Action {
}
