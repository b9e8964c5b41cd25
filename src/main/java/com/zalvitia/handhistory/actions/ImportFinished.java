package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

public record ImportFinished() implements Action {}
