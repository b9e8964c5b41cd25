/*
 * Abstracts where hand histories live. Implementations supply the root hand-history folder and the
 * default sources, and the static helpers create folders on demand. getDateBasedPathForHHFile
 * builds its dated folder through validatePath, so callers can write into the returned path right
 * away.
 */
package com.zalvitia.gamesimport;

import com.zalvitia.handhistory.locations.HandHistoriesSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface FileSystemProvider {

    /**
     * Interface fields are implicitly static and final, so this single logger serves the static
     * helpers.
     */
    Logger LOG = LoggerFactory.getLogger(FileSystemProvider.class);

    String getRootHhDirectory();

    List<HandHistoriesSource> getDefaultPaths();

    static void validatePath(String directory) {
        Path path = Path.of(directory);
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                // A creation failure is logged, not thrown, so the caller carries on as if the
                // folder existed.
                LOG.error("Could not create folder {}", directory, e);
            }
        }
    }

    /**
     * Folder of the copy of a hand-history file: root/yyyy/MM/dd of the given instant, created if missing.
     */
    static String getDateBasedPathForHHFile(String rootDirectory, Instant instant) {
        // The system default time zone picks the day, so an instant close to midnight UTC can land
        // in a different day's folder on machines in different zones.
        String datePath = DateTimeFormatter.ofPattern("yyyy" + File.separatorChar + "MM" + File.separatorChar + "dd")
                .withZone(ZoneId.systemDefault())
                .format(instant);
        String directory = rootDirectory + File.separatorChar + datePath;
        validatePath(directory);
        return directory;
    }
}
