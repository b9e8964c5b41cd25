package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

import java.util.Set;

public record PathsToBeParsed(Set<String> paths) implements Action {}
