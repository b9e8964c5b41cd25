package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record CopyFilesStatusUpdate(int numberOfFiles) implements Action {}
