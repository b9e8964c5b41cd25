package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record ImportFailed(String message) implements Action {}
