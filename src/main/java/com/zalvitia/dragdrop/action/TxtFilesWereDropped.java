package com.zalvitia.dragdrop.action;

import com.zalvitia.flow.Action;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public record TxtFilesWereDropped(List<File> files) implements Action {

    public List<Path> getFilesAsPaths() {
        return files.stream().map(File::toPath).toList();
    }
}
