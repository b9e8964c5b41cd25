package com.zalvitia.handhistory.locations;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

/**
 * Size and last modification time of a file at the moment it was read.
 */
public record SourceFile(Path path, long size, Instant lastModified) {

    /**
     * Never throws: a missing or unreadable file gives size -1 and Instant.EPOCH.
     */
    public static SourceFile fromFile(Path path) {
        try {
            return new SourceFile(path, Files.size(path), Files.getLastModifiedTime(path).toInstant());
        } catch (IOException e) {
            return new SourceFile(path, -1, Instant.EPOCH);
        }
    }
}
