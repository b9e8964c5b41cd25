package com.zalvitia.gamesimport;

import com.zalvitia.NotificationsService;
import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.flow.StoreInitialised;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesSourceTracking;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesThreshold;
import com.zalvitia.gamesimport.actions.CheckFoldersRequest;
import com.zalvitia.gamesimport.actions.CheckedForSummariesToTournamentsRatio;
import com.zalvitia.gamesimport.actions.ChromeExtensionStatusSet;
import com.zalvitia.gamesimport.actions.ChromeExtensionVersionSet;
import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;
import com.zalvitia.gamesimport.actions.GGPokerGetAuthentication;
import com.zalvitia.gamesimport.actions.HandHistoriesSourceChange;
import com.zalvitia.gamesimport.actions.HandHistoryPathsAdded;
import com.zalvitia.gamesimport.actions.HandHistoryPathsRemoved;
import com.zalvitia.gamesimport.actions.InternetConnectionEstablished;
import com.zalvitia.gamesimport.actions.LoadNumberOfActivePrototypes;
import com.zalvitia.gamesimport.actions.RequestInternetConnectionCheck;
import com.zalvitia.gamesimport.actions.ToggleStop;
import com.zalvitia.ggpoker.AES;
import com.zalvitia.ggpoker.ChromeExtensionService;
import com.zalvitia.handhistory.actions.CheckDefaultSources;
import com.zalvitia.handhistory.actions.CopyFileIgnorePaths;
import com.zalvitia.handhistory.actions.CopyFileNotify;
import com.zalvitia.handhistory.actions.CopyFilePendingPaths;
import com.zalvitia.handhistory.actions.CopyFilesFinished;
import com.zalvitia.handhistory.actions.CopyFilesStarted;
import com.zalvitia.handhistory.actions.CopyingFailed;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.PendingFilesRepository;
import com.zalvitia.handhistory.locations.SourceFilesRepository;
import com.zalvitia.handhistory.locator.ZalviTiaWatcherService;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCollector;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.tournaments.TournamentPrototypesRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.javatuples.Pair;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GamesImportSaga implements Saga {

    private final static Logger LOG = LoggerFactory.getLogger(GamesImportSaga.class);

    private final Dispatcher dispatcher;

    private Disposable pendingCopyFilesDisposable;
    private Disposable liveWatcherDisposable;
    private Disposable copyFilesDisposable;
    private Disposable internetConnectionDisposable;
    private final PublishSubject<Pair<UUID, List<HandHistoriesSource>>> copyFileSubject = PublishSubject.create();
    private final PublishSubject<List<Path>> pendingCopyFileSubject = PublishSubject.create();
    private final PublishSubject<Boolean> internetConnectionSubject = PublishSubject.create();

    private final HandHistoryLocationsRepository handHistoryLocationsRepository;
    private final TournamentPrototypesRepository prototypesRepository;
    private final RecursiveTxtFilesCollector recursiveTxtFilesCollector;
    private final RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService;
    private final FileSystemProvider fileSystemProvider;
    private final ZalviTiaWatcherService zalviTiaWatcherService;
    private final NotificationsService notificationsService;
    private final SourceFilesRepository sourceFilesRepository;
    private final HandHistoryLocationsRepository locationsRepository;
    private final PendingFilesRepository pendingFilesRepository;
    private final ChromeExtensionService chromeExtensionService;
    private final AES aes;

    /**
     * A system property wins over the environment variable, and a built-in default is used when
     * neither is set.
     */
    private final static String HEALTH_URL = System.getProperty("zalvitia.health.url", Optional.ofNullable(System.getenv("ZALVITIA_HEALTH_URL")).orElse("https://status-api.example/health"));
    private final static int NOTIFY_FILE_COUNT = 300;
    private final static String DEFAULT_CHROME_EXTENSION_VERSION = "1.0";
    private final static String MINIMUM_CHROME_EXTENSION_VERSION = "1.1";

    @Inject
    public GamesImportSaga(Dispatcher dispatcher,
                           HandHistoryLocationsRepository handHistoryLocationsRepository,
                           RecursiveTxtFilesCollector recursiveTxtFilesCollector,
                           FileSystemProvider fileSystemProvider,
                           ZalviTiaWatcherService zalviTiaWatcherService,
                           RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService,
                           NotificationsService notificationsService,
                           TournamentPrototypesRepository prototypesRepository,
                           SourceFilesRepository sourceFilesRepository,
                           HandHistoryLocationsRepository locationsRepository,
                           PendingFilesRepository pendingFilesRepository,
                           ChromeExtensionService chromeExtensionService,
                           AES aes) {

        this.dispatcher = dispatcher;
        this.handHistoryLocationsRepository = handHistoryLocationsRepository;
        this.recursiveTxtFilesCollector = recursiveTxtFilesCollector;
        this.fileSystemProvider = fileSystemProvider;
        this.zalviTiaWatcherService = zalviTiaWatcherService;
        this.notificationsService = notificationsService;
        this.prototypesRepository = prototypesRepository;
        this.recursiveTxtFilesCrawlerService = recursiveTxtFilesCrawlerService;
        this.sourceFilesRepository = sourceFilesRepository;
        this.locationsRepository = locationsRepository;
        this.pendingFilesRepository = pendingFilesRepository;
        this.chromeExtensionService = chromeExtensionService;
        this.aes = aes;


        // The pipelines subscribe here, before any action arrives, because a PublishSubject does
        // not buffer. Anything emitted before a subscriber exists is dropped.
        this.copyFilesDisposable = initCopyFilesPipeline(dispatcher);
        this.pendingCopyFilesDisposable = initPendingCopyFilesPipeline(dispatcher);
        this.liveWatcherDisposable = initLiveImportPipeline(dispatcher);
        this.internetConnectionDisposable = initCheckForInternetConnection(dispatcher);
    }

    @NotNull
    private Disposable initLiveImportPipeline(Dispatcher dispatcher) {
        LOG.info("Starting live files import pipeline");

        return zalviTiaWatcherService.alteredFilesObservable()
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .map(s -> {
                    // Locations are read once per watcher batch, so threshold and tracking changes
                    // saved by update apply from the next batch on.
                    List<HandHistoriesSource> allLocations = handHistoryLocationsRepository.findAllLocations();
                    return s.stream()
                            .filter(f -> {
                                // A file belongs to the first location whose path id is a
                                // substring of its absolute path. Files under no location are
                                // dropped.
                                Optional<HandHistoriesSource> fileSource = allLocations.stream()
                                        .filter(source -> f.toAbsolutePath().toString().contains(source.getPathId()))
                                        .findFirst();

                                if (fileSource.isEmpty()) {
                                    return false;
                                }

                                // An unreadable creation time comes back as Instant.MIN.
                                // Instant.MIN is never strictly after any threshold, so such files
                                // are always skipped.
                                final Instant creationDate = getFileInstant(f);

                                final HandHistoriesSource handHistoriesSource = fileSource.get();
                                // All three conditions must hold. The repository lookup runs last
                                // and only for tracked files newer than the threshold.
                                return handHistoriesSource.getTracking() && creationDate.isAfter(handHistoriesSource.getThreshold()) && sourceFilesRepository.shouldCopyFromSource(f);
                            })
                            .collect(Collectors.toList());
                })
                .map(this::checkToNotify)
                .flatMap(this::copyFiles)
                .subscribe(
                        numberOfLiveImportedFiles -> {
                            // CopyFilesFinished is published even for 0 files. A folder check is
                            // requested only when something was copied.
                            dispatcher.publish(new CopyFilesFinished(numberOfLiveImportedFiles));
                            if (numberOfLiveImportedFiles > 0) {
                                dispatcher.publish(new CheckFoldersRequest());
                            }
                            LOG.debug("Live import pipeline is finished");
                        },
                        e -> LOG.error("Error during live files import", e.fillInStackTrace()));
    }

    @NotNull
    private Disposable initPendingCopyFilesPipeline(Dispatcher dispatcher) {
        LOG.info("Starting pending files copying pipeline");

        // Paths the user approved after the prompt are copied as given, without the size check or
        // the per-file source filter.
        return pendingCopyFileSubject
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .flatMap(this::copyFiles)
                .subscribe(numberOfLiveImportedFiles -> {
                            dispatcher.publish(new CopyFilesFinished(numberOfLiveImportedFiles));
                            if (numberOfLiveImportedFiles > 0) {
                                dispatcher.publish(new CheckFoldersRequest());
                            }
                            LOG.debug("Live import pipeline is finished");
                        },
                        e -> LOG.error("Error during live files import", e.fillInStackTrace()));
    }

    @NotNull
    private Disposable initCopyFilesPipeline(Dispatcher dispatcher) {
        LOG.info("Starting files copying pipeline");

        // concatMapSingle copies one source batch at a time, in arrival order. The live and
        // pending pipelines use flatMap, so their batches may overlap.
        return copyFileSubject
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .concatMapSingle(this::copyFilesFromSources)
                .subscribe(
                        count -> {
                            dispatcher.publish(new CopyFilesFinished(count));
                            if (count > 0) {
                                dispatcher.publish(new CheckFoldersRequest());
                            }
                        },
                        e -> {
                            LOG.error("Could not copy modified files.", e);
                            // The subscription ends after this. It is recreated by the next update
                            // call.
                            dispatcher.publish(new CopyingFailed());
                        },
                        () -> LOG.info("Something"));
    }

    @NotNull
    private Disposable initCheckForInternetConnection(Dispatcher dispatcher) {
        LOG.info("Starting files copying pipeline");

        // Requests within 200 ms collapse into a single check. The emitted value itself is
        // ignored.
        return internetConnectionSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(b -> isInternetAvailable())
                .subscribe(
                        isConnectionEstablished -> dispatcher.publish(new InternetConnectionEstablished(isConnectionEstablished)),
                        throwable -> LOG.error("Error checking internet connection", throwable));
    }

    /**
     * Only a 200 response counts as connected, and any IOException means offline. A check can
     * block for about 10 seconds (5 s connect plus 5 s read), which is why it runs on the io
     * scheduler.
     */
    public boolean isInternetAvailable() {
        try {
            final HttpURLConnection conn = (HttpURLConnection) new URL(HEALTH_URL).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");
            final int code = conn.getResponseCode();
            conn.disconnect();
            return code == 200;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * An empty source list completes with 0 without crawling. Otherwise the result is the total
     * copied across all sources, and 0 when nothing qualifies.
     */
    public Single<Integer> copyFilesFromSources(Pair<UUID, List<HandHistoriesSource>> sources) {
        if (sources.getValue1().isEmpty()) {
            return Single.just(0);
        }

        return Observable.just(sources)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMap(p -> {
                    final List<HandHistoriesSource> newPaths = p.getValue1();

                    LOG.info("Requesting to copy all files from new source");

                    // Sources are crawled concurrently, so file order across sources is not
                    // preserved.
                    return Observable.fromIterable(newPaths)
                            .flatMap(recursiveTxtFilesCrawlerService::extractFromSource);
                })
                .filter(sourceFilesRepository::shouldCopyFromSource)
                .toList()
                .map(this::checkToNotify)
                .toObservable()
                .flatMap(this::copyFiles)
                .defaultIfEmpty(0)
                .reduce(0, Integer::sum);
    }

    /**
     * More than NOTIFY_FILE_COUNT files are not copied now. For example, 301 files yields an empty
     * list and a CopyFileNotify, while 300 files pass straight through. The user's answer returns
     * as CopyFilePendingPaths or CopyFileIgnorePaths.
     */
    private List<Path> checkToNotify(List<Path> paths) {
        if (paths.size() > NOTIFY_FILE_COUNT) {
            LOG.info("There were {} files. That was more than set {} file count. Asking user what to do with the files.", paths.size(), NOTIFY_FILE_COUNT);

            dispatcher.publish(new CopyFileNotify(paths));
            return new ArrayList<>();
        }

        return paths;
    }

    /**
     * The count is the size of what the collector returns, which may differ from the input size.
     * Each returned path is recorded as pending by its absolute path string.
     */
    public Observable<Integer> copyFiles(List<Path> files) {
        if (files.isEmpty()) {
            return Observable.just(0);
        }

        return Observable.just(files)
                .map(recursiveTxtFilesCollector::copyFiles)
                .doOnNext(f -> {
                    LOG.debug("Copied {} files", f.size());
                    List<String> paths = f.stream()
                            .map(p -> p.toAbsolutePath().toString())
                            .toList();

                    pendingFilesRepository.addPendingFiles(paths);
                })
                .map(List::size)
                .reduce(0, Integer::sum)
                .toObservable();
    }

    @Override
    public void update(Action action, ApplicationState state) {
        final Optional<UUID> stableUserId = state.getLoginState().getStableUserId();
        final GamesImportState gamesImportState = state.getGamesImportState();

        // A lambda subscriber disposes itself after an error or completion, so a pipeline that
        // failed is rebuilt on the next action of any kind. Items pushed into its subject between
        // the failure and the rebuild have no subscriber and are lost.
        if (copyFilesDisposable.isDisposed()) {
            copyFilesDisposable = initCopyFilesPipeline(dispatcher);
        }
        if (pendingCopyFilesDisposable.isDisposed()) {
            pendingCopyFilesDisposable = initPendingCopyFilesPipeline(dispatcher);
        }
        if (liveWatcherDisposable.isDisposed()) {
            liveWatcherDisposable = initLiveImportPipeline(dispatcher);
        }
        if (internetConnectionDisposable.isDisposed()) {
            internetConnectionDisposable = initCheckForInternetConnection(dispatcher);
        }

        // Stopping only reports a failed import. The pipelines keep running.
        if (action instanceof ToggleStop) {
            dispatcher.publish(new ImportFailed("User stopped the import"));
        }

        // Any action reopens a closed watcher and re-watches every stored location.
        if (zalviTiaWatcherService.isWatcherClosed()) {
            zalviTiaWatcherService.initWatcher();
            final List<Path> initPaths = handHistoryLocationsRepository
                    .findAllLocations()
                    .stream()
                    .map(HandHistoriesSource::getPath)
                    .toList();
            zalviTiaWatcherService.watchFolders(initPaths);
        }

        // Only default paths that exist on disk and are not stored yet are added, so the published
        // list may be empty.
        if (action instanceof CheckDefaultSources) {
            List<HandHistoriesSource> initialSources = initiateHandHistoryLocations();
            LOG.info("{} default sources found", initialSources.size());
            dispatcher.publish(new HandHistoryPathsAdded(initialSources));
        }

        // Defaults are seeded only when nothing is stored. All locations are then published, so
        // the branch below re-saves them and, for a logged-in user, copies from every one. This
        // action also refreshes the prototype count further down.
        if (action instanceof DataInitiation) {
            List<HandHistoriesSource> initialSources = handHistoryLocationsRepository.findAllLocations();
            if (initialSources.isEmpty()) {
                initiateHandHistoryLocations();
                initialSources = handHistoryLocationsRepository.findAllLocations();
            }
            dispatcher.publish(new HandHistoryPathsAdded(initialSources), new AddDateFilter(GameDateFilterType.TODAY));
        }

        // Sources are saved and watched before copying. Copying starts only when a stable user id
        // is present.
        if (action instanceof HandHistoryPathsAdded handHistoryPathsAdded) {
            final List<HandHistoriesSource> newSources = handHistoryPathsAdded.getPaths();
            final List<Path> paths = newSources
                    .stream()
                    .map(HandHistoriesSource::getPath)
                    .toList();

            this.handHistoryLocationsRepository.save(newSources);
            this.zalviTiaWatcherService.watchFolders(paths);

            stableUserId.ifPresent(uuid -> {
                dispatcher.publish(new CopyFilesStarted());
                copyFileSubject.onNext(Pair.with(uuid, newSources));
            });
        }

        // checkToNotify publishes this action, and it comes back here to show the prompt.
        if (action instanceof CopyFileNotify copyFileNotify) {
            notificationsService.createCopyContinueNotificationPopUp(copyFileNotify.pathList());
        }

        if (action instanceof CopyFilePendingPaths copyFilePendingPaths) {
            pendingCopyFileSubject.onNext(copyFilePendingPaths.pathList());
        }

        if (action instanceof CopyFileIgnorePaths copyFileIgnorePaths) {
            copyFileIgnorePaths.pathList().forEach(sourceFilesRepository::saveFileFromSource);
        }

        if (action instanceof HandHistoryPathsRemoved handHistoryPathsRemoved) {
            final List<Path> removedPaths = handHistoryPathsRemoved.getPaths();

            handHistoryLocationsRepository.remove(removedPaths);
            zalviTiaWatcherService.stopWatchingFolders(removedPaths);
        }

        if (action instanceof ChangeHandHistoriesThreshold changeHandHistoriesThreshold) {
            final HandHistoriesSource changedThreshold = changeHandHistoriesThreshold.source();

            handHistoryLocationsRepository.save(List.of(changedThreshold));
        }

        if (action instanceof ChangeHandHistoriesSourceTracking changeHandHistoriesSourceTracking) {
            final HandHistoriesSource changedTracker = changeHandHistoriesSourceTracking.source();

            handHistoryLocationsRepository.save(List.of(changedTracker));
        }

        // The whole source is copied again, subject to the per-file source filter.
        if (action instanceof HandHistoriesSourceChange sourceChange) {
            stableUserId.ifPresent(uuid -> {
                dispatcher.publish(new CopyFilesStarted());
                copyFileSubject.onNext(Pair.with(uuid, List.of(sourceChange.getSource())));
            });
        }

        if (action instanceof ShowNumberOfImportedSummaries importedSummaries) {
            final Optional<Long> optionalNumberOfTournaments = gamesImportState.getLastNumberOfImportedTournaments();
            final Optional<Long> optionalNumberOfSummaries = gamesImportState.getLastNumberOfImportedSummaries();

            // The user is warned when the last tournament count exceeds the number of imported
            // summaries. The ratio-checked action is published either way.
            if (optionalNumberOfTournaments.isPresent() && optionalNumberOfSummaries.isPresent() && optionalNumberOfTournaments.get() > importedSummaries.getNumberOfImportedSummaries()) {
                notificationsService.showTournamentsWithoutSummariesImported();
            }

            dispatcher.publish(new CheckedForSummariesToTournamentsRatio());
        }

        if (action instanceof ImportFinished || action instanceof ImportFailed || action instanceof DataInitiation) {
            int numberOfActivePrototypes = prototypesRepository.count();
            dispatcher.publish(new LoadNumberOfActivePrototypes(numberOfActivePrototypes));
        }

        if (action instanceof RequestInternetConnectionCheck || action instanceof StoreInitialised) {
            internetConnectionSubject.onNext(true);
        }

        // Only INIT triggers a probe. The status published below is never INIT, so its own
        // re-dispatch returns early instead of looping. The return leaves update entirely, so any
        // branch added after this one is skipped for non-INIT statuses.
        if (action instanceof ChromeExtensionStatusSet status) {
            LOG.info("{}", status);
            if (!status.chromeExtensionStatus().equals(ChromeExtensionStatus.INIT)) {
                return;
            }

            // A failed status request is only logged, and the version check still runs.
            try {
                boolean connected = chromeExtensionService.requestStatus();
                final ChromeExtensionStatus finalStatus = connected ? ChromeExtensionStatus.ZALVITIA_AND_POKERCRAFT_CONNECTED : ChromeExtensionStatus.ZALVITIA_CONNECTED;
                dispatcher.publish(new ChromeExtensionStatusSet(finalStatus));
            } catch (Exception e) {
                LOG.error("Error sending message", e);
            }
            // Get and store extension version
            String extensionVersion = chromeExtensionService.requestVersionOrDefault(DEFAULT_CHROME_EXTENSION_VERSION);
            dispatcher.publish(new ChromeExtensionVersionSet(extensionVersion));

            // Perform poor version control for extension
            if (isChromeExtensionVersionLowerThanRequired(extensionVersion, MINIMUM_CHROME_EXTENSION_VERSION)) {
                notificationsService.createOldChromeExtensionVersionNotificationPopUp(extensionVersion, MINIMUM_CHROME_EXTENSION_VERSION);
            }
        }

        if (action instanceof GGPokerGetAuthentication ggPokerGetAuthentication) {
            try {
                final String auth = chromeExtensionService.requestAuth();
                final Optional<String> iv = chromeExtensionService.requestIv();

                // The IV is stored before the key is published, so handlers of
                // GGPokerAuthenticationKeySet see it set.
                aes.setInitializationVector(iv);
                dispatcher.publish(new GGPokerAuthenticationKeySet(auth, ggPokerGetAuthentication.getSinceDate(), ggPokerGetAuthentication.getUntilDate()));
            } catch (Exception e) {
                LOG.error("Error", e);
            }
        }
    }

    @Override
    public void close() throws Exception {
        // If update runs after close, the disposed pipelines are rebuilt there.
        copyFilesDisposable.dispose();
        pendingCopyFilesDisposable.dispose();
        liveWatcherDisposable.dispose();
        internetConnectionDisposable.dispose();
    }

    /**
     * Returns only the newly saved defaults, not every stored location.
     */
    private List<HandHistoriesSource> initiateHandHistoryLocations() {
        LOG.info("Initializing hand history locations watcher pipeline");
        final List<HandHistoriesSource> initialPaths = fileSystemProvider.getDefaultPaths();

        final List<Path> existingSources = handHistoryLocationsRepository
                .findAllLocations()
                .stream()
                .map(HandHistoriesSource::getPath)
                .toList();

        final List<HandHistoriesSource> newInitialPaths = initialPaths.stream()
                .filter(s -> !existingSources.contains(s.getPath()))
                .filter(s -> Files.exists(s.getPath()))
                .collect(Collectors.toList());
        this.handHistoryLocationsRepository.save(newInitialPaths);

        return newInitialPaths;
    }

    /**
     * This uses the same substring rule as the live pipeline, but reads through
     * locationsRepository.
     */
    public Optional<HandHistoriesSource> findFileSource(Path file) {
        final List<HandHistoriesSource> allLocations = locationsRepository.findAllLocations();

        return allLocations.stream()
                .filter(s -> file.toAbsolutePath().toString().contains(s.getPathId()))
                .findFirst();
    }

    /**
     * On Windows the creation time is read without following links. Elsewhere the basic view
     * follows them. Where a file system lacks creation times, the basic view typically reports the
     * last-modified time or the epoch. On any failure the result is Instant.MIN, and the exception
     * is not logged.
     */
    public Instant getFileInstant(Path path) {
        FileTime creationTime;
        Instant fileTime = Instant.MIN;
        try {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            if (os.contains("windows")) {
                creationTime = (FileTime) Files.getAttribute(path, "creationTime", LinkOption.NOFOLLOW_LINKS);
            } else {
                BasicFileAttributeView view = Files.getFileAttributeView(path, BasicFileAttributeView.class);
                BasicFileAttributes attributes = view.readAttributes();
                creationTime = attributes.creationTime();
            }
            fileTime = creationTime.toInstant();
        } catch (Exception exception) {
            LOG.error("Could not find the time of the file {}", path);
        }
        return fileTime;
    }

    /**
     * Best-effort version compare for x.y versions.
     * True if current is strictly LOWER than required.
     */
    private boolean isChromeExtensionVersionLowerThanRequired(String currentVersion, String requiredVersion) {
        int[] current = parseVersion(currentVersion);
        int[] required = parseVersion(requiredVersion);

        // Only major and minor are compared, so "1.1.5" counts as 1.1. For example, "1.0" against
        // "1.1" is lower, and "2.0" is not.
        if (current[0] != required[0]) {
            return current[0] < required[0];
        }
        return current[1] < required[1];
    }

    /**
     * A missing minor part reads as 0, so "2" becomes 2.0. Any unparseable input, for example
     * "1.2-beta", becomes 1.0, which is below the minimum.
     */
    private int[] parseVersion(String version) {
        try {
            String[] parts = version.split("\\.");
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return new int[]{major, minor};
        } catch (Exception e) {
            return new int[]{1, 0};
        }
    }
}
