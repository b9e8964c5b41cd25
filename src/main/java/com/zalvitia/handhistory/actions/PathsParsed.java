package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

import java.util.Set;

public record PathsParsed(Set<String> paths) implements Action {}
