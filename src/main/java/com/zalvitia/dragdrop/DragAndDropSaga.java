/*
 * Turns dropped files into a batched background import and reports progress and totals through the
 * dispatcher. update pushes dropped paths into a PublishSubject when no import is running. The
 * pipeline subscribed in the constructor gathers drops until three seconds pass with no new drop,
 * then runs each gathered batch through parseForData one at a time. parseForData parses hands,
 * then summaries, then iPoker tournaments in sequence and sums them into one FilesParsingResult.
 * ToggleStop disposes the pipeline, and the next update call rebuilds it. threadCount is shared
 * state that toggleSpeedOfImport sets and parseForData reads.
 */
package com.zalvitia.dragdrop;

import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.dragdrop.action.TxtFilesWereDropped;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.gamesimport.actions.ToggleEnhanceImport;
import com.zalvitia.gamesimport.actions.ToggleStop;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.PathsParsed;
import com.zalvitia.handhistory.actions.PathsToBeParsed;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedHands;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.parsing.FileParsingService;
import com.zalvitia.parsing.TournamentsAssimilationService;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.statusbar.actions.DragAndDropImportStarted;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragAndDropSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(DragAndDropSaga.class);
    private final Dispatcher dispatcher;
    /**
     * A PublishSubject passes items only to current subscribers. For that reason update rebuilds a
     * disposed pipeline before it can call onNext.
     */
    private final PublishSubject<List<Path>> filesSubject = PublishSubject.create();
    private Disposable disposable;
    private final FileParsingService fileParsingService;
    private final TournamentsAssimilationService assimilationService;
    private final AtomicInteger delayBetweenHands = new AtomicInteger(5);
    /**
     * Caps how many assimilation calls run at once. It is read when parseForData assembles its
     * chain, so a change affects the next batch, not one already parsing.
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);
    @Inject
    public DragAndDropSaga(Dispatcher dispatcher,
                           FileParsingService fileParsingService,
                           TournamentsAssimilationService assimilationService
    ) {
        this.dispatcher = dispatcher;
        this.fileParsingService = fileParsingService;
        this.assimilationService = assimilationService;
        // Subscribing here means drops can be accepted as soon as the saga exists.
        disposable = initiateDragAndDropPipeline();
    }

    /**
     * Each dropped path is expanded by the crawler into its txt files. Duplicate paths collapse in
     * the published set but not in the parsed list. Each of the three stages swaps an error for
     * the fixed result (0, 0, 1) and completes, so the later stages still run. In the hands stage
     * that placeholder comes after doOnNext and is not sent to sendParsedPaths; in the other two
     * it is. Summary results are grouped into lists of up to 28 before assimilation. The final
     * reduce adds the three stage totals into one result.
     */
    public Observable<FilesParsingResult> parseForData(List<Path> initialPaths) {

        List<Path> files = initialPaths.stream()
                .flatMap(p -> RecursiveTxtFilesCrawlerService.traverseDirectories(p).stream())
                .toList();

        dispatcher.publish(new PathsToBeParsed(files.stream().map(Path::toString).collect(Collectors.toSet())));

        return fileParsingService
                .fastParse(Observable.fromIterable(files), HHFileParsingImportType.DRAG_AND_DROP_IMPORT)
                .doOnNext(this::sendParsedPaths)
                .onErrorReturnItem(new FilesParsingResult(0, 0, 1))
                .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                .doOnSuccess(f -> Runtime.getRuntime().gc())
                .doOnError(e -> LOG.error("Hands parsing failed: ", e.fillInStackTrace()))

                .concatWith(fileParsingService
                        .parseFilesForSummaries(Observable.fromIterable(files), HHFileParsingImportType.DRAG_AND_DROP_IMPORT)
                        .buffer(28)
                        .flatMap(assimilationService::assimilateParsingResults, threadCount.get())
                        .onErrorReturnItem(new FilesParsingResult(0, 0, 1))
                        .doOnNext(this::sendParsedPaths)
                        .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                        .doOnSuccess(f -> Runtime.getRuntime().gc())
                        .doOnError(e -> LOG.error("Summaries parsing failed: ", e.fillInStackTrace()))
                )

                .concatWith(fileParsingService
                        .parseFilesForIPokerTournaments(Observable.fromIterable(files), HHFileParsingImportType.DRAG_AND_DROP_IMPORT)
                        .flatMap(assimilationService::assimilateParsingResults, threadCount.get())
                        .onErrorReturnItem(new FilesParsingResult(0, 0, 1))
                        .doOnNext(this::sendParsedPaths)
                        .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                        .doOnSuccess(f -> Runtime.getRuntime().gc())
                        .doOnError(e -> LOG.error("Summaries parsing failed: ", e.fillInStackTrace()))
                )
                .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                .map(DragAndDropSaga::adjustDisplayedSummaryCount)
                .toObservable();
    }

    /**
     * When distinct summary tournament ids exist, the summary count is replaced by their number.
     * For example, 5 parsed summaries over 3 distinct ids report 3. With no ids, or a count that
     * already matches, the same instance is returned.
     */
    static FilesParsingResult adjustDisplayedSummaryCount(FilesParsingResult result) {
        Set<String> distinctSummaryTournamentIds = result.getParsedSummaryTournamentIds();
        if (distinctSummaryTournamentIds.isEmpty()) {
            return result;
        } else {
            int adjustedSummaries = distinctSummaryTournamentIds.size();
            return adjustedSummaries == result.getParsedSummaries() ? result : new FilesParsingResult(result.getParsedPaths(), distinctSummaryTournamentIds, result.getParsedHands(), adjustedSummaries, result.getParsingFailed(), result.getParsedTournamentIds());
        }
    }

    /**
     * Called for each partial result, so listeners see paths marked as parsed while the import is
     * still running.
     */
    public void sendParsedPaths(FilesParsingResult result) {
       dispatcher.publish(new PathsParsed(result.getParsedPaths()));
    }

    @Override
    public void update(Action action, ApplicationState state) {

        GamesImportState gamesImportState = state.getGamesImportState();

        // After ToggleStop, or after the subscription ends with an error, the disposable reports
        // disposed. Any following action then starts a fresh pipeline.
        if (disposable.isDisposed()) {
            disposable = initiateDragAndDropPipeline();
        }

        if (action instanceof ToggleEnhanceImport) {
            // The flag comes from the application state, not from the action, so it relies on the
            // state already reflecting the toggle.
            boolean isEnhancedImportEnabled = state.getTournamentHistoryState().getIsEnhancedImportEnabled();
            toggleSpeedOfImport(isEnhancedImportEnabled);
        }

        if (action instanceof ToggleStop) {
            disposable.dispose();
        }

        // Drops that arrive during an import are ignored, not queued. The checks above still run
        // for every action.
        if (gamesImportState.getImportStatus().equals(ImportStatus.IMPORTING)) {
            return;
        }

        if (action instanceof TxtFilesWereDropped txtFilesWereDropped) {

            dispatcher.publish(new DragAndDropImportStarted());
            List<Path> droppedPaths = txtFilesWereDropped.files().stream()
                    .map(File::toPath)
                    .toList();

            // onNext runs on the caller's thread; the pipeline's schedulers move the buffering and
            // parsing onto computation threads.
            filesSubject.onNext(droppedPaths);
        }
    }

    @NotNull
    private Disposable initiateDragAndDropPipeline() {
        LOG.info("Initiate Drag And Drop pipeline");
        return filesSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .publish(dropped -> dropped.buffer(dropped.debounce(3, TimeUnit.SECONDS)))
                .map(batches -> batches.stream().flatMap(List::stream).toList())
                .doOnTerminate(() -> LOG.debug("Drag and Drop saga pipeline terminating"))
                .doOnError(throwable -> LOG.error("Dropped games search failed", throwable))
                .flatMap(this::parseForData, 1)
                .subscribe(event -> {

                    // Hands and finish are published in one call, and the summary count follows in
                    // a second call.
                    dispatcher.publish(new DragAndDropImportFinished(),
                            new ShowNumberOfImportedHands(event, false));
                    dispatcher.publish(new ShowNumberOfImportedSummaries(event, false));
                }, throwable -> {
                    String localizedMessage = throwable.getLocalizedMessage();
                    LOG.error("Drag and drop parsing failed", throwable);
                    dispatcher.publish(new ImportFailed(localizedMessage));
                });
    }

    @Override
    public void close() throws Exception {

        disposable.dispose();
    }

    /**
     * Half the available processors with a minimum of one: 8 processors give 4 threads, and a
     * single processor gives max(0, 1) = 1. Disabling the option returns to one thread and a delay
     * value of 100.
     */
    public void toggleSpeedOfImport(boolean enhancedSpeedImport) {

        if (enhancedSpeedImport) {
            delayBetweenHands.set(5);
            int cores = Math.max(Runtime.getRuntime().availableProcessors() / 2, 1);
            LOG.info("Enhanced speed of importation enabled with {} threads", cores);
            threadCount.set(cores);
        } else {
            LOG.info("Enhanced speed of importation disabled");
            delayBetweenHands.set(100);
            threadCount.set(1);
        }
    }
}
