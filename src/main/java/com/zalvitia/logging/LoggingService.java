/*
 * Zips the regular files of the log folder into a temporary archive and uploads it for the
 * signed-in user. The user id is set from outside and read at send time; the upload first asks
 * SynchronisationService for an upload URL and then sends the archive to it.
 */
package com.zalvitia.logging;

import com.zalvitia.sync.SynchronisationService;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packs the log files that logback.xml writes and uploads them to the backend for the signed-in user.
 */
@Singleton
public class LoggingService {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingService.class);

    // same folder as in logback.xml
    private final Path logDirectory = Path.of(System.getProperty("zalvitia.log.dir",
            System.getProperty("user.home") + File.separator + "ZalviTia" + File.separator + "logs"));

    private final SynchronisationService synchronisationService;
    /**
     * volatile because setStableUserId and sendActiveLogs may run on different threads, as when
     * the saga sends on its io scheduler.
     */
    private volatile Optional<UUID> stableUserId = Optional.empty();

    @Inject
    public LoggingService(SynchronisationService synchronisationService) {
        this.synchronisationService = synchronisationService;
    }

    public void setStableUserId(Optional<UUID> stableUserId) {
        this.stableUserId = stableUserId;
    }

    public void sendActiveLogs() {
        // Read once into a local, so the empty check and get() see the same value even if a
        // log-out clears the field meanwhile.
        Optional<UUID> uuid = stableUserId;
        if (uuid.isEmpty()) {
            LOG.info("Logs are not sent: no user is logged in");
            return;
        }
        try {
            File archive = zipLogFiles();
            try {
                String uploadUrl = synchronisationService.getLogUploadURL(uuid.get()).getMessage();
                synchronisationService.sendLogArchiveToTheBackend(uploadUrl, archive);
                LOG.info("Logs were sent");
            } finally {
                // The temporary archive is removed whether the upload succeeds or throws.
                Files.deleteIfExists(archive.toPath());
            }
        } catch (Exception e) {
            // Any exception from zipping or uploading is only logged and not passed to the caller.
            LOG.error("Sending logs failed", e);
        }
    }

    private File zipLogFiles() throws Exception {
        List<Path> logFiles;
        try (Stream<Path> files = Files.list(logDirectory)) {
            // Files.list is not recursive and subfolders are filtered out, so only top-level files
            // are packed; the list is collected before the stream closes.
            logFiles = files.filter(Files::isRegularFile).toList();
        }
        File archive = File.createTempFile("zalvitia_logs", ".zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
            for (Path logFile : logFiles) {
                // Entries are named by file name only, so the archive is flat.
                zos.putNextEntry(new ZipEntry(logFile.getFileName().toString()));
                Files.copy(logFile, zos);
                zos.closeEntry();
            }
        }
        return archive;
    }
}
