/*
 * Builds the report from the given files in list order. Each file is read whole as UTF-8 text and
 * kept with its name and absolute path.
 */
package com.jalviza.domain.reporting;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Copied hand-history files sent to the stable (POST /stables/{uuid}/sources).
 */
public record TournamentSourceFilesReport(List<SourceFile> files) {

    public record SourceFile(String name, String path, String content) {
    }

    public static TournamentSourceFilesReport create(List<File> files) throws IOException {
        List<SourceFile> sourceFiles = new ArrayList<>();
        for (File file : files) {
            // The whole file is held in memory; a read failure throws IOException and no partial
            // report is returned.
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            sourceFiles.add(new SourceFile(file.getName(), file.getAbsolutePath(), content));
        }
        return new TournamentSourceFilesReport(sourceFiles);
    }
}
