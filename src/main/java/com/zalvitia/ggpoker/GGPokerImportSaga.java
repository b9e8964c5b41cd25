/*
 * Runs a GGPoker import for every GGPokerAuthenticationKeySet action that update receives. Key
 * sets go into a subject whose pipeline works through them on the io scheduler. Each import lists
 * the tournaments and adds nicknames, downloads all hand zips and then all summary zips, parses
 * both, updates the starred hands in the repository, and publishes progress and result actions
 * through the dispatcher. A failed import publishes ImportFailed and resets progress to NONE, and
 * its error is replaced by an empty result, so the pipeline keeps serving later key sets.
 */
package com.zalvitia.ggpoker;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;
import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;
import com.zalvitia.ggpoker.GGPokerHandsAsZipRetriever.SpinAndGoldResponse;
import com.zalvitia.ggpoker.actions.StarredHandsImported;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedHands;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.ChangeProgressStatus;
import com.zalvitia.parsing.FileParsingService;
import com.zalvitia.parsing.TournamentsAssimilationService;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.tournaments.TournamentsRepository;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports the GGPoker Spin&Gold hands and summaries that PokerCraft gives for the chosen dates and marks the starred hands.
 */
public class GGPokerImportSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(GGPokerImportSaga.class);

    private final Dispatcher dispatcher;
    private final GGPokerHandsAsZipRetriever retriever;
    private final FileParsingService fileParsingService;
    private final TournamentsAssimilationService assimilationService;
    private final TournamentsRepository tournamentsRepository;
    /**
     * Bridges update, which runs on the caller's thread, to the pipeline; a PublishSubject keeps
     * nothing, so a key set sent while no subscription is active is lost.
     */
    private final PublishSubject<GGPokerAuthenticationKeySet> keySetSubject = PublishSubject.create();
    /**
     * The subscription to the pipeline; update replaces it once it is disposed, and close disposes
     * it.
     */
    private Disposable disposable;

    @Inject
    public GGPokerImportSaga(Dispatcher dispatcher,
                             GGPokerHandsAsZipRetriever retriever,
                             FileParsingService fileParsingService,
                             TournamentsAssimilationService assimilationService,
                             TournamentsRepository tournamentsRepository) {
        this.dispatcher = dispatcher;
        this.retriever = retriever;
        this.fileParsingService = fileParsingService;
        this.assimilationService = assimilationService;
        this.tournamentsRepository = tournamentsRepository;
        // Subscribing in the constructor means the pipeline is ready before the first update call.
        this.disposable = initImportPipeline();
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // Resubscribes once close has disposed the subscription or the stream has ended with an
        // error, so later key sets are still imported.
        if (disposable.isDisposed()) {
            disposable = initImportPipeline();
        }
        // Every other action is ignored by this saga.
        if (action instanceof GGPokerAuthenticationKeySet keySet) {
            keySetSubject.onNext(keySet);
        }
    }

    private Disposable initImportPipeline() {
        // concatMapSingle starts the next import only after the previous Single ends, so imports
        // never overlap and run in the order the key sets arrived.
        return keySetSubject
                .observeOn(Schedulers.io())
                .concatMapSingle(keySet -> importGames(keySet)
                        .doOnError(e -> {
                            LOG.error("GGPoker import failed", e);
                            // String.valueOf turns a missing message into the text null instead of
                            // failing inside the error handler.
                            dispatcher.publish(new ImportFailed(String.valueOf(e.getMessage())),
                                    new ChangeProgressStatus(GGPokerImportProgressStatus.NONE));
                        })
                        .onErrorReturnItem(new FilesParsingResult(0, 0, 0)))
                .subscribe(result -> LOG.info("GGPoker import done"),
                        e -> LOG.error("GGPoker import pipeline failed", e));
    }

    private Single<FilesParsingResult> importGames(GGPokerAuthenticationKeySet keySet) {
        // Both downloads use today's date for the folder, whatever range the key set asks for.
        Optional<LocalDate> date = Optional.of(LocalDate.now());
        // Published when importGames is called, before the listing request is subscribed to.
        dispatcher.publish(new ChangeProgressStatus(GGPokerImportProgressStatus.DOWNLOADING_HANDS));

        // toList gathers every part with its nickname before any download starts, so a single
        // failing listing or username request fails the whole import.
        return retriever.getSpinAndGoldResponseWithKeySet(keySet)
                .concatMap(retriever::getUsername)
                .toList()
                .flatMap(responses -> Observable.fromIterable(responses)
                        .concatMap(response -> retriever.downloadHandsZip(response, date))
                        .flatMapIterable(files -> files)
                        .toList()
                        .flatMap(handFiles -> {
                            // Sent once, after every hand zip has been downloaded and extracted.
                            dispatcher.publish(new ChangeProgressStatus(GGPokerImportProgressStatus.DOWNLOADING_SUMMARIES));
                            // Summaries are fetched for the same parts, one part at a time, and
                            // then the hand and summary file lists are parsed together.
                            return Observable.fromIterable(responses)
                                    .concatMapSingle(response -> retriever.downloadSummariesZip(response, date))
                                    .flatMapIterable(files -> files)
                                    .toList()
                                    .flatMap(summaryFiles -> parse(handFiles, summaryFiles));
                        })
                        .map(result -> {
                            // Runs only when parsing succeeded; an exception from the repository
                            // here fails the import like any other error.
                            dispatcher.publish(new ChangeProgressStatus(GGPokerImportProgressStatus.UPDATING_STARRED));
                            updateStarredGames(responses, keySet);
                            // One publish call sends the counts, the starred signal and
                            // IMPORT_FINISHED, in that order.
                            dispatcher.publish(new ShowNumberOfImportedHands(result, false),
                                    new ShowNumberOfImportedSummaries(result, false),
                                    new StarredHandsImported(),
                                    new ChangeProgressStatus(GGPokerImportProgressStatus.IMPORT_FINISHED));
                            return result;
                        }));
    }

    /**
     * IMPORTING is published when parse is called, before the returned Single is subscribed.
     */
    private Single<FilesParsingResult> parse(List<Path> handFiles, List<Path> summaryFiles) {
        dispatcher.publish(new ChangeProgressStatus(GGPokerImportProgressStatus.IMPORTING));
        // concatWith parses the summaries only after the hand files are done. Summary results are
        // assimilated in lists of 28, so 60 results give 28, 28 and 4. Every partial result is
        // summed into one FilesParsingResult, starting from zero counts.
        return fileParsingService
                .fastParse(Observable.fromIterable(handFiles), HHFileParsingImportType.GG_POKER_IMPORT)
                .concatWith(fileParsingService
                        .parseFilesForSummaries(Observable.fromIterable(summaryFiles), HHFileParsingImportType.GG_POKER_IMPORT)
                        .buffer(28)
                        .concatMap(assimilationService::assimilateParsingResults))
                .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add);
    }

    /**
     * Parts without a nickname are dropped, and parts that share a nickname have their starred ids
     * merged, so three parts for one nickname lead to a single repository call.
     */
    private void updateStarredGames(List<SpinAndGoldResponse> responses, GGPokerAuthenticationKeySet keySet) {
        // The range is in UTC: since is midnight at the start of the since date, or the epoch when
        // absent; until is midnight after the until date, so that whole day is covered, or now
        // when absent.
        Instant since = keySet.getSinceDate().map(d -> d.atStartOfDay(ZoneOffset.UTC).toInstant()).orElse(Instant.EPOCH);
        Instant until = keySet.getUntilDate().map(d -> d.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant()).orElse(Instant.now());
        // one call per nickname: each call first clears the stars of its whole period
        responses.stream()
                .filter(response -> response.username().isPresent())
                .collect(Collectors.groupingBy(response -> response.username().get(),
                        Collectors.flatMapping(response -> response.starredHandIds().stream(), Collectors.toList())))
                .forEach((nickname, starred) -> tournamentsRepository.updateStarredGames(
                        PokerRoom.GG_POKER.getPokerRoom(), nickname, starred, since, until));
    }

    @Override
    public void close() {
        // Only disposes the subscription; the next update resubscribes, so closing does not stop
        // later imports.
        disposable.dispose();
    }
}
