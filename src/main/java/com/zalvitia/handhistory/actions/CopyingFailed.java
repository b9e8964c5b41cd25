package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record CopyingFailed() implements Action {}
