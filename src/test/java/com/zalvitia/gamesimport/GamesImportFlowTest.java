/*
 * Runs the import pipeline against a real database in a temporary home. setUp builds a Guice
 * injector with Flyway and a Store with a logged-in initial state, then links three subscriptions:
 * dispatcher actions go into the store, every store change is recorded into states and actions,
 * and each change goes to RootSaga on one background thread. Tests publish actions such as adding
 * a tracked folder or dropping files, then poll with await until an action is seen, the state
 * changes or TournamentsRepository holds an id. tearDown disposes the subscriptions first, so no
 * action reaches the saga or store while they close, and then restores user.home.
 */
package com.zalvitia.gamesimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.Environment;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.dragdrop.action.TxtFilesWereDropped;
import com.zalvitia.filtering.FiltersSaga;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.KillHandler;
import com.zalvitia.flow.Store;
import com.zalvitia.gamesimport.actions.HandHistoryPathsAdded;
import com.zalvitia.gamesimport.actions.HandHistoryPathsRemoved;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedHands;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.PendingFilesRepository;
import com.zalvitia.handhistory.locator.ZalviTiaWatcherService;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.RootSaga;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.tournaments.TournamentsRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.sql.DataSource;

import javafx.application.Platform;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imports through the sagas joined as Environment joins them (without the window), on a database in a temporary home.
 */
class GamesImportFlowTest {

    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private static final Path SAMPLES = Path.of("src/test/resources/hh");
    /**
     * Tournament ids inside the sample files, looked up in the database after import.
     */
    private static final String POKER_STARS_ID = "3500000001";
    private static final String WINAMAX_ID = "123456789";

    /**
     * Not static, so each test gets its own empty home and database.
     */
    @TempDir
    Path home;

    private String userHome;
    private Injector injector;
    private Store store;
    private RootSaga rootSaga;
    private Dispatcher dispatcher;
    private TournamentsRepository tournaments;
    /**
     * Filled from subscription threads while the test thread streams over them. Copy-on-write
     * lists let both happen without locking.
     */
    private final List<Action> actions = new CopyOnWriteArrayList<>();
    private final List<ApplicationState> states = new CopyOnWriteArrayList<>();
    private final CompositeDisposable composite = new CompositeDisposable();

    @BeforeEach
    void setUp() {
        // Kept so tearDown can restore it after the test.
        userHome = System.getProperty("user.home");
        // Set before the injector is created, so whatever is built from it that reads user.home
        // sees the temporary folder.
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        rootSaga = injector.getInstance(RootSaga.class);
        dispatcher = injector.getInstance(Dispatcher.class);
        tournaments = injector.getInstance(TournamentsRepository.class);

        store = new Store(Environment.createLoggedInInitialState(), Environment.createRootUpdater());
        // The third subscription hands changes to the saga on a single thread, one at a time and
        // in order. retry resubscribes after an error.
        composite.addAll(
                dispatcher.observe().retry().subscribe(store::apply, KillHandler::handleException),
                store.observe().subscribe(change -> {
                    // Both entries come from one change, so states.get(i) belongs with
                    // actions.get(i). stateAt relies on this pairing.
                    states.add(change.getState());
                    actions.add(change.getAction());
                }),
                store.observe().observeOn(Schedulers.single()).retry()
                        .subscribe(change -> rootSaga.update(change.getAction(), change.getState()), KillHandler::handleException));
    }

    @AfterEach
    void tearDown() throws Exception {
        // Disposed before the saga and store close, so nothing reaches them while they shut down.
        composite.dispose();
        rootSaga.close();
        store.close();
        ((BasicDataSource) injector.getInstance(DataSource.class)).close();
        System.setProperty("user.home", userHome);
    }

    /**
     * Copies the samples flat into one new folder under the home, keeping only their file names.
     */
    private Path folderWith(String name, String... samples) throws Exception {
        Path folder = Files.createDirectories(home.resolve(name));
        for (String sample : samples) {
            Files.copy(SAMPLES.resolve(sample), folder.resolve(Path.of(sample).getFileName()));
        }
        return folder;
    }

    /**
     * Polls on the test thread every 100 ms for up to 60 seconds and fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        Instant deadline = Instant.now().plus(Duration.ofSeconds(60));
        while (!condition.getAsBoolean()) {
            assertTrue(Instant.now().isBefore(deadline), "timed out");
            Thread.sleep(100);
        }
    }

    private boolean seen(Class<? extends Action> type) {
        return actions.stream().anyMatch(type::isInstance);
    }

    private ApplicationState state() {
        return store.getState();
    }

    /** The state GamesImportSaga sees with the first action of the type. */
    private ApplicationState stateAt(Class<? extends Action> type) {
        // indexOf finds the first recorded action of the type, and the state at the same index is
        // the one that came with it. Throws if no such action was seen.
        return states.get(actions.indexOf(actions.stream().filter(type::isInstance).findFirst().orElseThrow()));
    }

    /**
     * Counts regular files anywhere under the folder, or 0 if the folder does not exist.
     */
    private long filesUnder(Path folder) throws Exception {
        if (!Files.exists(folder)) {
            return 0;
        }
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile).count();
        }
    }

    @Test
    void trackedFolderIsImportedAndFilesAddedLaterToo() throws Exception {
        Path tracked = folderWith("rooms",
                "pokerstars/T3500000001-hands.txt", "pokerstars/T3500000001-summary.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit_summary.txt");

        dispatcher.publish(new HandHistoryPathsAdded(List.of(HandHistoriesSource.create(tracked))));

        // Both must hold: an ImportFinished action has been seen and the status is back to IDLING.
        await(() -> seen(ImportFinished.class) && state().getGamesImportState().getImportStatus() == ImportStatus.IDLING);
        assertTrue(tournaments.isTournamentPresent(POKER_STARS_ID));
        assertTrue(tournaments.isTournamentPresent(WINAMAX_ID));
        assertEquals(List.of(HandHistoriesSource.create(tracked)), state().getGamesImportState().getAvailablePaths());
        // All four samples end up copied under the home's ZalviTia/HandHistories.
        assertEquals(4, filesUnder(home.resolve("ZalviTia/HandHistories")));
        // No file is left pending once the import is over.
        assertEquals(List.of(), injector.getInstance(PendingFilesRepository.class).findAllPendingFiles());

        // a room writes new files into the tracked folder while the program runs
        Files.copy(SAMPLES.resolve("winamax/20240116_Expresso_123456790_real_holdem_no-limit.txt"),
                tracked.resolve("20240116_Expresso_123456790_real_holdem_no-limit.txt"));
        Files.copy(SAMPLES.resolve("winamax/20240116_Expresso_123456790_real_holdem_no-limit_summary.txt"),
                tracked.resolve("20240116_Expresso_123456790_real_holdem_no-limit_summary.txt"));

        await(() -> tournaments.isTournamentPresent("123456790"));
    }

    @Test
    void folderImportParsesFilesInPlace() throws Exception {
        Path folder = folderWith("export",
                "pokerstars/T3500000001-hands.txt", "pokerstars/T3500000001-summary.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit_summary.txt");

        dispatcher.publish(new TxtFilesWereDropped(List.of(folder.toFile())));

        await(() -> seen(DragAndDropImportFinished.class));
        assertTrue(tournaments.isTournamentPresent(POKER_STARS_ID));
        assertTrue(tournaments.isTournamentPresent(WINAMAX_ID));
        // A dropped folder is not copied into HandHistories: its files are parsed where they lie.
        assertEquals(0, filesUnder(home.resolve("ZalviTia/HandHistories")));
        assertFalse(state().getGamesImportState().getDragAndDropImportInProgress());
        // the tournaments are counted against their summaries: no "Tournaments without summaries!"
        await(() -> seen(ShowNumberOfImportedSummaries.class));
        // Two tournaments and two summaries from the two hand and summary pairs.
        assertEquals(Optional.of(2L), stateAt(ShowNumberOfImportedSummaries.class).getGamesImportState().getLastNumberOfImportedTournaments());
        assertEquals(Optional.of(2L), stateAt(ShowNumberOfImportedSummaries.class).getGamesImportState().getLastNumberOfImportedSummaries());
    }

    @Test
    void handFileWithoutItsSummaryCountsATournamentWithoutSummary() throws Exception {
        Platform.startup(() -> { }); // the program's popup needs it
        // Holds only a hands file whose summary is left out.
        Path folder = folderWith("no-summary", "pokerstars/T3500000002-hands.txt");

        dispatcher.publish(new TxtFilesWereDropped(List.of(folder.toFile())));

        await(() -> seen(ShowNumberOfImportedSummaries.class));
        // One tournament was imported with no summary for it.
        assertEquals(Optional.of(1L), stateAt(ShowNumberOfImportedSummaries.class).getGamesImportState().getLastNumberOfImportedTournaments());
        assertEquals(Optional.of(0L), stateAt(ShowNumberOfImportedSummaries.class).getGamesImportState().getLastNumberOfImportedSummaries());
    }

    @Test
    void atStartWithSpinHubTimeTickedTodayIsTheSpinHubDay() throws Exception {
        // Saved before DataInitiation, so the startup reads the setting as on.
        injector.getInstance(InfoBoxSettingsProvider.class).saveUseSpinHubIoTime(true);

        // The wait ends once a confirmed date filter starts at local midnight in Vilnius.
        dispatcher.publish(new DataInitiation());

        // spinhub.io days are the days of Vilnius
        await(() -> state().getFiltersState().getConfirmedFilters().stream()
                .filter(f -> f.getFilterID().equals(FiltersSaga.DATE_FILTER_ID))
                .anyMatch(f -> ((Instant) f.filterValue()).atZone(ZoneId.of("Europe/Vilnius")).toLocalTime().equals(LocalTime.MIDNIGHT)));
    }

    @Test
    void fileThatIsNoHandHistoryEndsInTheFailedCount() throws Exception {
        // A text file that is not a hand history.
        Path folder = folderWith("notes", "unknown/notes.txt");

        dispatcher.publish(new TxtFilesWereDropped(List.of(folder.toFile())));

        await(() -> seen(ShowNumberOfImportedHands.class));
        ShowNumberOfImportedHands imported = (ShowNumberOfImportedHands) actions.stream()
                .filter(ShowNumberOfImportedHands.class::isInstance).findFirst().orElseThrow();
        // Nothing is parsed and at least one failure is counted, yet the import as a whole does
        // not fail.
        assertEquals(0, imported.result().getParsedHands());
        assertTrue(imported.result().getParsingFailed() > 0);
        assertFalse(seen(ImportFailed.class));
    }

    @Test
    void foldersDroppedWithinSecondsOfEachOtherAreAllImported() throws Exception {
        Path first = folderWith("first", "pokerstars/T3500000001-hands.txt", "pokerstars/T3500000001-summary.txt");
        Path second = folderWith("second", "winamax/20240115_Expresso_123456789_real_holdem_no-limit.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit_summary.txt");

        // Two drops are published back to back; both tournaments must be present once the
        // drag-and-drop import has finished.
        dispatcher.publish(new TxtFilesWereDropped(List.of(first.toFile())));
        dispatcher.publish(new TxtFilesWereDropped(List.of(second.toFile())));

        await(() -> seen(DragAndDropImportFinished.class));
        assertTrue(tournaments.isTournamentPresent(POKER_STARS_ID));
        assertTrue(tournaments.isTournamentPresent(WINAMAX_ID));
    }

    @Test
    void foldersAddedOneAfterTheOtherAreBothCopied() throws Exception {
        Path first = folderWith("room-one", "pokerstars/T3500000001-hands.txt", "pokerstars/T3500000001-summary.txt");
        Path second = folderWith("room-two", "winamax/20240115_Expresso_123456789_real_holdem_no-limit.txt",
                "winamax/20240115_Expresso_123456789_real_holdem_no-limit_summary.txt");
        for (int n = 0; n < 250; n++) { // the first copy is still running when the second folder comes
            Files.writeString(first.resolve("note" + n + ".txt"), "no hands");
        }

        dispatcher.publish(new HandHistoryPathsAdded(List.of(HandHistoriesSource.create(first))));
        dispatcher.publish(new HandHistoryPathsAdded(List.of(HandHistoriesSource.create(second))));

        await(() -> tournaments.isTournamentPresent(POKER_STARS_ID) && tournaments.isTournamentPresent(WINAMAX_ID));
    }

    @Test
    void aFileIsDatedByItsCreationNotByItsLastReading() throws Exception {
        Path file = folderWith("dated", "pokerstars/T3500000001-hands.txt").resolve("T3500000001-hands.txt");
        // setTimes takes last modified, last access and creation time in that order. Only the last
        // access time is set back; null leaves the other two unchanged.
        Files.getFileAttributeView(file, BasicFileAttributeView.class)
                .setTimes(null, FileTime.from(Instant.parse("2020-01-01T00:00:00Z")), null);

        // The instant must be within the last day, so it was not taken from the old access time.
        assertTrue(rootSaga.gamesImportSaga().getFileInstant(file).isAfter(Instant.now().minus(Duration.ofDays(1))));
    }

    @Test
    void aFolderNoLongerTrackedIsNoLongerWatched() throws Exception {
        ZalviTiaWatcherService watcher = injector.getInstance(ZalviTiaWatcherService.class);
        Path tracked = folderWith("untracked", "pokerstars/T3500000001-hands.txt", "pokerstars/T3500000001-summary.txt");
        dispatcher.publish(new HandHistoryPathsAdded(List.of(HandHistoriesSource.create(tracked))));
        await(() -> seen(ImportFinished.class) && state().getGamesImportState().getImportStatus() == ImportStatus.IDLING);

        // Removing the folder clears it from the locations repository, and the test waits for
        // that.
        dispatcher.publish(new HandHistoryPathsRemoved(List.of(tracked)));
        await(() -> injector.getInstance(HandHistoryLocationsRepository.class).findAllLocations().isEmpty());
        // The pauses around the write give the removal time to settle and any event from the write
        // time to arrive before CPU time is measured.
        Thread.sleep(500);
        Files.writeString(tracked.resolve("notes.txt"), "written after the folder was removed");
        Thread.sleep(500);

        // the watcher waits for events instead of going round the removed folder's ones
        assertTrue(watcherCpuNanosDuring(Duration.ofSeconds(1)) < Duration.ofMillis(300).toNanos());
        // an overflow of the watcher's queue has no path
        assertEquals(List.of(), watcher.handlePollEvent(tracked, new WatchEvent<Object>() {
            // OVERFLOW with a null context is how a watch service reports lost events.
            // handlePollEvent must return an empty list for it.
            public Kind<Object> kind() { return StandardWatchEventKinds.OVERFLOW; }
            public int count() { return 1; }
            public Object context() { return null; }
        }));
    }

    /**
     * Sums the CPU time of threads whose names start with RxNewThreadScheduler once before and
     * once after sleeping for the given time. getThreadInfo gives null for threads that have
     * already ended, hence the null filter.
     */
    private static long watcherCpuNanosDuring(Duration duration) throws InterruptedException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long[] ids = Arrays.stream(threads.getThreadInfo(threads.getAllThreadIds()))
                .filter(t -> t != null && t.getThreadName().startsWith("RxNewThreadScheduler"))
                .mapToLong(ThreadInfo::getThreadId).toArray();
        long before = Arrays.stream(ids).map(threads::getThreadCpuTime).sum();
        Thread.sleep(duration.toMillis());
        return Arrays.stream(ids).map(threads::getThreadCpuTime).sum() - before;
    }
}
