package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record CheckDefaultSources() implements Action {}
