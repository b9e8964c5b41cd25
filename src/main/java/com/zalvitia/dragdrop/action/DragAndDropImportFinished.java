package com.zalvitia.dragdrop.action;

import com.zalvitia.flow.Action;

public record DragAndDropImportFinished() implements Action {}
