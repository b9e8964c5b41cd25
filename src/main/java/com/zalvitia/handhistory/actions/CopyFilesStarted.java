package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record CopyFilesStarted() implements Action {}
