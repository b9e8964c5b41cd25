package com.zalvitia.statusbar.actions;

import com.zalvitia.flow.Action;

import java.nio.file.Path;

public record FileParsingStatus(Path path) implements Action {
}
