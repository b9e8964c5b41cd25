/*
 * Checks that LogSendingSaga uploads the log folder as a zip once a user signs in. The test writes
 * a log file into a temporary folder named by zalvitia.log.dir, signs in through StandIns, waits
 * for the backend to store an upload under upload/logs/<user id>, and reads the first zip entry.
 */
package com.zalvitia.logging;

import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.summary.StoreHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogSendingSagaTest {

    @Test
    void theLogsArriveAsAnArchiveOnceTheUserHasSignedIn(@TempDir Path home, @TempDir Path logs) throws Exception {
        // Started before the harness, so zalvitia.api.url is already set when the harness creates
        // its services.
        StandIns.backend();
        Files.writeString(logs.resolve("zalvitia.log"), "a line of the last session");
        System.setProperty("zalvitia.log.dir", logs.toString());
        try (StoreHarness harness = new StoreHarness(home, List.of(LogSendingSaga.class))) {
            UUID userId = StandIns.signIn(harness, "logs@mail.example");

            Path uploads = StandIns.backendData.resolve("upload/logs").resolve(userId.toString());
            // The upload is asynchronous: this polls up to 100 times at 100 ms, about 10 s. If the
            // folder never appears, Files.list below throws.
            for (int i = 0; i < 100 && !Files.isDirectory(uploads); i++) {
                Thread.sleep(100);
            }
            Path archive;
            try (Stream<Path> files = Files.list(uploads)) {
                // Only the first archive found is checked.
                archive = files.findFirst().get();
            }
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
                ZipEntry entry = zip.getNextEntry();
                assertEquals("zalvitia.log", entry.getName());
                assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).startsWith("a line of the last session"));
            }
        } finally {
            // Cleared in finally, so later tests use the default log folder even if this one
            // fails.
            System.clearProperty("zalvitia.log.dir");
        }
    }
}
