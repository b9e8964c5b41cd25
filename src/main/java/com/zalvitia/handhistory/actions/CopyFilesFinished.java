package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record CopyFilesFinished(int count) implements Action {}
