/*
 * Tests the hand-history locations repository against a real database built by the application's
 * Guice and Flyway modules. Before the injector is built, each test points user.home at a fresh
 * @TempDir, so any file the modules place under the home directory lands there; tearDown restores
 * it afterwards. One test follows a tracked folder through add, list, change and remove. The other
 * follows one file through its parse and synchronisation bookkeeping across two tournaments.
 */
package com.zalvitia.handhistory.locations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLiteHandHistoryLocationsRepositoryTest {

    @TempDir
    Path home;

    private String userHome;
    private Injector injector;
    private HandHistoryLocationsRepository repository;

    @BeforeEach
    void setUp() {
        // user.home is a JVM-wide property, so the real value is kept and put back in tearDown;
        // otherwise later tests would inherit the temporary home.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        repository = injector.getInstance(HandHistoryLocationsRepository.class);
    }

    /**
     * The pool is closed before user.home is restored, releasing its connections while the temp
     * folder still exists. The cast assumes GuiceModule binds DataSource to a BasicDataSource.
     */
    @AfterEach
    void tearDown() throws Exception {
        ((BasicDataSource) injector.getInstance(DataSource.class)).close();
        System.setProperty("user.home", userHome);
    }

    @Test
    void folderIsAddedListedChangedAndRemoved() {
        Path folder = home.resolve("PokerStars/HandHistory");
        repository.save(List.of(HandHistoriesSource.create(folder)));
        // Equality with a freshly created source shows that save followed by findAllLocations
        // round-trips the default fields.
        assertEquals(List.of(HandHistoriesSource.create(folder)), repository.findAllLocations());

        Instant threshold = Instant.parse("2024-01-15T00:00:00Z");
        // Saving a changed copy for the same folder must update the stored entry, which the next
        // lines read back at index 0.
        repository.save(List.of(HandHistoriesSource.create(folder).copy().withTracking(false).withThreshold(threshold)));
        HandHistoriesSource changed = repository.findAllLocations().get(0);
        assertFalse(changed.getTracking());
        assertEquals(threshold, changed.getThreshold());

        // Removal is keyed by path, not by source object.
        repository.remove(List.of(folder));
        assertEquals(List.of(), repository.findAllLocations());
    }

    @Test
    void fileIsParsedAgainUntilAllItsTournamentsAreParsed() {
        String file = home.resolve("hands.txt").toString();
        // A file with no recorded parse may be parsed.
        assertTrue(repository.canParseFile(file));

        repository.addParsedFiles(List.of(
                new HHSourceFile(file, HHFileParsingStatus.PARSED, "1", HHFileParsingImportType.FOLDER_IMPORT, Instant.now(), Optional.empty()),
                new HHSourceFile(file, HHFileParsingStatus.UNFINISHED, "2", HHFileParsingImportType.FOLDER_IMPORT, Instant.now(), Optional.empty())));
        // One of the file's two tournaments is still UNFINISHED, so the file stays parseable,
        // while its summary may not be parsed yet.
        assertTrue(repository.canParseFile(file));
        assertFalse(repository.canParseSummary(file));

        repository.markTournamentsAsParsed(List.of("2"));
        // Once tournament "2" is marked parsed, both records of the file are PARSED, so the file
        // is no longer parseable and becomes pending synchronisation.
        assertFalse(repository.canParseFile(file));
        assertEquals(List.of(Path.of(file)), repository.findFilesPendingForSynchronisation());
        // The count of 2 is one per record of the file; after marking, nothing is pending.
        assertEquals(2, repository.markFilesAsSent(List.of(file)));
        assertEquals(List.of(), repository.findFilesPendingForSynchronisation());
    }
}
