package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record ShowNumberOfProcessedFiles(int count) implements Action {}
