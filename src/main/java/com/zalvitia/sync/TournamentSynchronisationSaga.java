/*
 * Keeps the local tournament store and hand-history files in step with the backend through three
 * debounced RxJava pipelines: uploading tournaments pending sync, uploading pending source files,
 * and downloading tournaments. update() pushes the current state into the matching subject when
 * import or sync actions arrive. Each pipeline waits for one quiet second and drops states with no
 * logged-in user or no stable user id. It then publishes SynchronisationStarted, does its work,
 * and reports either a finished action with a count or SynchronisationFailed. The constructor
 * subscribes all three pipelines, and close() disposes them.
 */
package com.zalvitia.sync;

import com.zalvitia.App;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.actions.SummariesImportFinished;
import com.zalvitia.ggpoker.actions.StarredHandsImported;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.sync.actions.CurrentSynchronizationProgress;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;
import com.zalvitia.sync.actions.TotalTournamentsToSynchronise;
import com.zalvitia.tournaments.TournamentsRepository;
import com.jalviza.domain.reporting.TournamentSourceFilesReport;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.io.File;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.javatuples.Pair;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentSynchronisationSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(TournamentSynchronisationSaga.class);

    /**
     * Subscription of the tournament upload pipeline; update() replaces it once it reports
     * disposed, which RxJava does after the pipeline terminates with an error.
     */
    private Disposable tournamentsSynchronisationdisposable;

    /**
     * Feeds the tournament upload pipeline; as a PublishSubject it drops states pushed while
     * nothing is subscribed.
     */
    private final PublishSubject<ApplicationState> stateSubject = PublishSubject.create();

    private Disposable filesSynchronisationDisposable;

    /**
     * Feeds the file upload pipeline with the state captured in update().
     */
    private final PublishSubject<ApplicationState> filesSynchronisationSubject = PublishSubject.create();

    private Disposable tournamentsRequestDisposable;

    /**
     * Pairs the state with the optional start instant taken from a RequestTournamentsFromBackend
     * action.
     */
    private final PublishSubject<Pair<ApplicationState, Optional<Instant>>> tournamentsRequestSubject = PublishSubject.create();

    private Dispatcher dispatcher;

    private final SynchronisationService synchronisationService;

    private final TournamentsRepository tournamentRepository;

    private final HandHistoryLocationsRepository locationsRepository;

    protected CredentialsProvider credentialsProvider;

    @Inject
    public TournamentSynchronisationSaga(Dispatcher dispatcher,
                                         SynchronisationService synchronisationService,
                                         TournamentsRepository tournamentRepository,
                                         HandHistoryLocationsRepository locationsRepository,
                                         CredentialsProvider credentialsProvider) {

        this.dispatcher = dispatcher;
        this.synchronisationService = synchronisationService;
        this.tournamentRepository = tournamentRepository;
        this.locationsRepository = locationsRepository;
        this.credentialsProvider = credentialsProvider;

        // Subscribing here means the subjects already have subscribers before the first update()
        // call, so no early state is lost.
        tournamentsSynchronisationdisposable = initTournamentsSynchronizationPipeline();
        filesSynchronisationDisposable = initFilesSynchronizationPipeline();
        tournamentsRequestDisposable = initTournamentsRequest();
    }

    @NotNull
    private Disposable initFilesSynchronizationPipeline() {
        // debounce collapses bursts: three import actions 200 ms apart yield one upload, started 1
        // s after the last one, using only the last state.
        return filesSynchronisationSubject
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .filter(state -> state.getLoginState().isUserLoggedIn() && state.getLoginState().getStableUserId().isPresent())
                .map(state -> state.getLoginState().getStableUserId().get())
                .doOnNext(uuid -> dispatcher.publish(new SynchronisationStarted()))
                .flatMap(this::sendParsedFilesToTheBackend)

                .subscribe(number -> dispatcher.publish(new FilesSynchronisationFinished(String.format("%s files were sent", number))),
                        t -> {
                            // After onError this subscription has ended, so later states pushed to
                            // the subject reach nothing.
                            dispatcher.publish(new SynchronisationFailed());
                            LOG.error("Synchronisation failed", t);
                        });

    }

    @NotNull
    private Disposable initTournamentsSynchronizationPipeline() {
        // flatMapSingle lets each debounced state start one upload that emits a single total.
        return stateSubject
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(Schedulers.computation())
                .filter(state -> state.getLoginState().isUserLoggedIn() && state.getLoginState().getStableUserId().isPresent())
                .map(state -> state.getLoginState().getStableUserId().get())
                .doOnNext(uuid -> dispatcher.publish(new SynchronisationStarted()))
                .flatMapSingle(this::sendNewTournamentsToTheBackend)

                .subscribe(number -> {
                            LOG.info("Synchronisation finished");
                            dispatcher.publish(new HandsSynchronisationFinished(String.format("%s tournaments were sent", number), number));
                        },
                        t -> {
                            dispatcher.publish(new SynchronisationFailed());
                            LOG.error("Synchronisation failed", t);
                        });

    }

    @NotNull
    private Disposable initTournamentsRequest() {
        // The date in the pair is passed through unchanged, so an empty Optional reaches the
        // service as empty.
        return tournamentsRequestSubject
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(Schedulers.computation())
                .filter(pair -> pair.getValue0().getLoginState().isUserLoggedIn() && pair.getValue0().getLoginState().getStableUserId().isPresent())
                .map(pair -> Pair.with(pair.getValue0().getLoginState().getStableUserId().get(), pair.getValue1()))
                .doOnNext(uuid -> dispatcher.publish(new SynchronisationStarted()))
                .flatMapSingle(pair -> requestTournamentsFromBackend(pair.getValue0(), pair.getValue1()))

                .subscribe(number -> {
                            LOG.info("Synchronisation from backend finished");
                            dispatcher.publish(new HandsSynchronisationFinished(String.format("%s tournaments were received", number), number));
                        },
                        t -> {
                            dispatcher.publish(new SynchronisationFailed());
                            LOG.error("Synchronisation failed", t);
                        });

    }

    /**
     * Returns a one-item stream holding the number of files uploaded. Paths are sent in batches of
     * 8, one batch at a time, because flatMap runs with concurrency 1 and each batch waits 350 ms.
     * For 20 pending paths the batches are 8, 8 and 4, so about 1.05 s is spent in delays and the
     * result is 20 if every path is a readable file.
     */
    public Observable<Integer> sendParsedFilesToTheBackend(UUID uuid) {

        List<Path> nonSentFiles = locationsRepository.findFilesPendingForSynchronisation();

        // A null or empty list short-circuits to a total of 0 without contacting the backend.
        if (nonSentFiles == null || nonSentFiles.isEmpty()) {
            return Observable.just(0);
        }
        LOG.info("Sending {} files to the backend", nonSentFiles.size());
        return Observable.fromIterable(nonSentFiles)
                .buffer(8)
                .flatMap(t -> Observable.just(t).delay(350, TimeUnit.MILLISECONDS), 1)
                .filter(f -> !f.isEmpty())
                .map(f -> {
                    // Missing paths and directories are dropped before the report is built, so
                    // they are neither sent nor counted.
                    List<File> files = f.stream()
                            .map(Path::toFile)
                            .filter(i -> i.exists() && !i.isDirectory())
                            .collect(Collectors.toList());

                    TournamentSourceFilesReport report = TournamentSourceFilesReport.create(files);

                    synchronisationService.sendCopiedFiles(uuid, report);

                    List<String> sentFiles = files.stream()
                            .map(j -> j.toPath().toAbsolutePath().toString())
                            .toList();
                    // Only the files actually sent are marked, matched by absolute path; dropped
                    // paths are left as they were.
                    int numberOfSentTournaments = locationsRepository.markFilesAsSent(sentFiles);

                    LOG.debug("Copied files sending result: {}", numberOfSentTournaments);

                    // The sum counts files sent, not the repository result logged above.
                    return files.size();
                })
                .doOnError(e -> LOG.error("Failed sending files to the backend", e))
                .reduce(0, Integer::sum)
                .toObservable();
    }

    /**
     * Streams tournaments for the user from the backend, optionally from the given instant, and
     * saves them locally in batches of 20. Each batch is stored with its hands and flagged as
     * sent. The result is the total saved: 45 tournaments give batches of 20, 20 and 5, and a
     * total of 45.
     */
    public Single<Integer> requestTournamentsFromBackend(UUID uuid, Optional<Instant> date) {

        return Observable.just(uuid)
                .flatMap(id -> Observable.<PokerTournament>create(obs -> {
                    AutoclosableIterable<PokerTournament> tournamentIterable = synchronisationService.getTournamentsFromBackend(id, date);

                    if (tournamentIterable == null) {
                        // A null iterable completes the stream empty, so reduce yields 0 instead
                        // of failing.
                        obs.onComplete();
                        return;
                    }

                    try {
                        for (PokerTournament tournament : tournamentIterable) {
                            // Null entries are skipped and not counted.
                            if (tournament != null) {
                                obs.onNext(tournament);
                            }
                        }
                    } finally {
                        // The finally block closes the backend iterable even when iteration or a
                        // downstream consumer throws.
                        tournamentIterable.close();
                    }

                    obs.onComplete();
                }))
                .buffer(20)
                .map(tournaments -> {
                    LOG.info("Saving bactch of tournaments");
                    tournamentRepository.saveAllWithHands(tournaments);
                    tournamentRepository.flagAsSent(tournaments);
                    return tournaments.size();
                })
                .reduce(0, Integer::sum);
    }

    /**
     * Uploads every tournament id waiting for sync in batches of 100, one batch at a time with a
     * 300 ms delay each. For 250 ids the batches are 100, 100 and 50. A batch that still fails
     * after two retries logs the error and counts as 0, leaves its ids unflagged, and lets the
     * remaining batches continue. The result is the sum of tournaments loaded across batches.
     */
    public Single<Integer> sendNewTournamentsToTheBackend(UUID uuid) {

        List<String> allToSyncIds = tournamentRepository.findAllToSyncIds();

        if (!allToSyncIds.iterator().hasNext()) {
            return Single.just(0);
        }

        // The total is published before batching so progress actions can be shown against it; an
        // empty list publishes nothing.
        dispatcher.publish(new TotalTournamentsToSynchronise(allToSyncIds.size()));

        return Observable.fromIterable(allToSyncIds)
                .buffer(100)
                .flatMap(t -> Observable.just(t).delay(300, TimeUnit.MILLISECONDS)
                        .map(tournamentIds -> {
                            List<PokerTournament> tournaments = tournamentRepository.findAllWithHandsFromIds(tournamentIds);
                            // While hand-history checking is on, tournaments are still flagged as
                            // sent below, though nothing is uploaded.
                            if (!App.isHandHistoryChecking()) {
                                synchronisationService.sendTournamentsToBackend(uuid, tournaments);
                                LOG.info("Sending {} tournaments to backend", tournaments.size());
                            }

                            tournamentRepository.flagAsSent(tournaments);

                            // This per-batch size is what CurrentSynchronizationProgress carries,
                            // not a running total.
                            return tournaments.size();
                        })
                        .retry(2)
                        .doOnNext(e -> dispatcher.publish(new CurrentSynchronizationProgress(e)))
                        .doOnError(e -> LOG.error("Failed sending tournaments to the backend", e))
                        .onErrorReturnItem(0)
                , 1)
                .reduce(0, Integer::sum);
    }

    /**
     * The order matters for a resync request: tournaments from the last 60 days are flagged as not
     * sent before the state reaches the upload pipeline. Because that pipeline reads ids only
     * after its one-second debounce, it includes them. The file upload pipeline is not
     * resubscribed here.
     */
    @Override
    public void update(Action action, ApplicationState state) {

        // Regenerate disposables if they died for whatever reason
        if (tournamentsSynchronisationdisposable.isDisposed())
            tournamentsSynchronisationdisposable = initTournamentsSynchronizationPipeline();

        if (tournamentsRequestDisposable.isDisposed())
            tournamentsRequestDisposable = initTournamentsRequest();

        // The date comes from the action, and the state is the one current at dispatch.
        if (action instanceof RequestTournamentsFromBackend request) {
            tournamentsRequestSubject.onNext(Pair.with(state, request.date()));
        }

        if (action instanceof SynchronizeResultsRequested) {
            LOG.info("Requested to resync results for 60 days.");
            Instant fromTime = Instant.now().minus(60, ChronoUnit.DAYS);

            tournamentRepository.flagAsNotSent(fromTime);
        }

        if (action instanceof SummariesImportFinished ||
                action instanceof DragAndDropImportFinished ||
                action instanceof StarredHandsImported ||
                action instanceof SynchronizeResultsRequested
        ) {

            // Requests a garbage collection before the upload work starts.
            Runtime.getRuntime().gc();
            stateSubject.onNext(state);
            filesSynchronisationSubject.onNext(state);
        }

        if (!state.getGamesImportState().isApplicationFree()) {
            return;
        }

    }

    @Override
    public void close() throws Exception {
        // Disposing stops any in-flight delays and batches of all three pipelines.
        tournamentsSynchronisationdisposable.dispose();
        filesSynchronisationDisposable.dispose();
        tournamentsRequestDisposable.dispose();
    }

}
