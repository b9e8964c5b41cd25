package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

import java.nio.file.Path;
import java.util.List;

public record CopyFilePendingPaths(List<Path> pathList) implements Action {}
