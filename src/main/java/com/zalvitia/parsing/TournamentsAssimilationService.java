/*
 * Folds a batch of parsing results into stored tournaments, tournament prototypes and
 * file-tracking state through one RxJava pipeline of ordered stages. Each stage takes the results
 * it can handle from the list, persists them, marks their source files and passes the rest on, so
 * later stages see only what earlier ones left. The stages run in this order: failed parses,
 * complete tournaments, hands for stored tournaments, hands that become prototypes, summaries for
 * stored tournaments, then summaries for stored prototypes. An exception within a group of stages
 * is logged, and the next group restarts from the full original list. File bookkeeping is shared
 * through saveFilesAsSuccessfullyProcessed, which compares each file's recorded metadata with the
 * file on disk.
 */
package com.zalvitia.parsing;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.actions.ShowNumberOfProcessedFiles;
import com.zalvitia.handhistory.locations.HHFileParsingStatus;
import com.zalvitia.handhistory.locations.HHSourceFile;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.PendingFilesRepository;
import com.zalvitia.handhistory.locations.SourceFile;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.parsing.data.ParsedHands;
import com.zalvitia.parsing.data.ParsedSummaries;
import com.zalvitia.parsing.data.ParsedTournaments;
import com.zalvitia.parsing.data.ParsingFailed;
import com.zalvitia.parsing.data.ParsingResult;
import com.zalvitia.poolev.PoolEvCalculationService;
import com.zalvitia.tournaments.TournamentPrototypesRepository;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.TournamentsSettlerService;
import com.zalvitia.tournaments.data.PokerTournamentPrototype;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import io.reactivex.Observable;

import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentsAssimilationService {

    private static final Logger LOG = LoggerFactory.getLogger(TournamentsAssimilationService.class);

    private final TournamentPrototypesRepository prototypesRepository;
    private final PendingFilesRepository pendingFilesRepository;
    private final TournamentsRepository tournamentsRepository;
    private final HandHistoryLocationsRepository locationsRepository;
    private final PoolEvCalculationService poolEvCalculationService;
    private final TournamentsSettlerService tournamentsSettler;
    /**
     * Used only to publish the processed-file count.
     */
    private final Dispatcher dispatcher;

    @Inject
    public TournamentsAssimilationService(Dispatcher dispatcher, TournamentPrototypesRepository prototypesRepository,
            TournamentsRepository tournamentsRepository,
            HandHistoryLocationsRepository locationsRepository, TournamentsSettlerService tournamentsSettler,
            PoolEvCalculationService poolEvCalculationService,
            PendingFilesRepository pendingFilesRepository) {

        this.dispatcher = dispatcher;
        this.prototypesRepository = prototypesRepository;
        this.tournamentsRepository = tournamentsRepository;
        this.locationsRepository = locationsRepository;
        this.tournamentsSettler = tournamentsSettler;
        this.poolEvCalculationService = poolEvCalculationService;
        this.pendingFilesRepository = pendingFilesRepository;

    }

    /**
     * Runs the same pipeline with a delay of 0 for the prototype-summary step.
     */
    public Observable<FilesParsingResult> assimilateParsingResults(List<ParsingResult> parsingResults) {
        return assimilateParsingResults(parsingResults, 0);
    }

    /**
     * Emits one FilesParsingResult built from the whole input once the last stage finishes, and
     * delay is forwarded only to populateTournamentPrototypesWithSummaries.
     */
    public Observable<FilesParsingResult> assimilateParsingResults(List<ParsingResult> parsingResults, int delay) {

        LOG.debug("Assimilating {} parsed tokens", parsingResults.size());

        // The list travels as a single item, so each stage below receives the whole remaining list
        // and returns a shorter one.
        return Observable.just(parsingResults)

                // handle files that failed to parse
                .map((List<ParsingResult> p) -> {

                    // Only ParsingFailed results whose isValidFail is true are handled here, and
                    // other failures are not matched by this filter and stay in the list.
                    var parsingFails = extractCustomExceptions(p);
                    saveFilesAsFailedToProcessed(parsingFails);

                    return p.stream()
                            .filter(r -> !parsingFails.contains(r))
                            .toList();
                })

                // save fully completed tournaments
                .map((List<ParsingResult> p) -> {

                    LOG.debug("Saving parsed tournaments");

                    var filesWithParsedTournaments = p.stream()
                            .filter(r -> r instanceof ParsedTournaments)
                            .toList();

                    // Returning early skips both the save and the file bookkeeping when no file
                    // produced complete tournaments.
                    if (filesWithParsedTournaments.isEmpty()) {
                        return p;
                    }

                    // Tournaments whose buy-in compares equal to -1 are skipped, and compareTo
                    // ignores scale, so -1.00 is skipped too, yet their files are still marked
                    // processed below.
                    var parsedTournaments = filesWithParsedTournaments.stream()
                            .map(r -> (ParsedTournaments) r)
                            .flatMap(r -> r.tournaments().stream()
                                    .filter(s -> s.getBuyIn().compareTo(BigDecimal.valueOf(-1)) != 0))
                            .toList();

                    // Tournaments are saved before their files are marked, so a failing save
                    // throws before any file leaves the pending set.
                    tournamentsRepository.saveAllWithHands(parsedTournaments);
                    saveFilesAsSuccessfullyProcessed(filesWithParsedTournaments);

                    return p.stream()
                            .filter(r -> !filesWithParsedTournaments.contains(r))
                            .toList();
                })

                // update existing tournaments with added hands and save them
                .map((List<ParsingResult> p) -> {

                    LOG.debug("Updating existing tournaments with new hands");

                    var parsedHandsForExistingTournaments = p.stream()
                            .filter(r -> r instanceof ParsedHands)
                            .filter(r -> {
                                var parsedHands = (ParsedHands) r;
                                // Only the first hand decides which tournament the whole file
                                // belongs to, and an empty hand list or a hand without a
                                // tournament id throws here, sending the original list to the next
                                // group.
                                var firstHand = parsedHands.hands().get(0);

                                return tournamentsRepository
                                        .isTournamentPresent(firstHand.getTournamentId().get().getId());
                            }).toList();

                    if (parsedHandsForExistingTournaments.isEmpty()) {
                        return p;
                    }

                    var updatedTournaments = parsedHandsForExistingTournaments.stream()
                            .map((r) -> (ParsedHands) r)
                            .map(r -> {

                                var firstHand = r.hands().get(0);
                                var tournamentId = firstHand.getTournamentId().get();
                                // The file's hands become a fresh tournament that updateTournament
                                // merges into the stored one, and the get() on the lookup relies
                                // on the presence check above.
                                var newTournament = PokerTournament.create(tournamentId, r.hands());

                                var oldTournament = tournamentsRepository.findTournamentById(tournamentId.getId()).get();
                                return oldTournament.updateTournament(newTournament);
                            }).collect(Collectors.toList());

                    // Pool EV is filled in on the merged tournaments before they are saved
                    // together with their hands.
                    var pokerTournamentsWithPoolEvs = populateWithPoolEv(updatedTournaments);
                    
                    tournamentsRepository.saveAllWithHands(pokerTournamentsWithPoolEvs);

                    saveFilesAsSuccessfullyProcessed(parsedHandsForExistingTournaments);

                    // Only files not merged into a stored tournament continue, and an exception in
                    // this or the two earlier stages replaces the list with the original
                    // parsingResults, including failures and already saved tournaments.
                    return p.stream()
                    .filter(r -> !parsedHandsForExistingTournaments.contains(r))
                    .toList();
                })

                // catch error
                .doOnError(e -> LOG.error("Assimilation pipeline failed, updating of existing tournaments: ", e))
                .onErrorReturnItem(parsingResults)

                // extract tournament prototypes
                .flatMap((List<ParsingResult> p) -> {

                    // The ParsedHands still left are for tournaments not yet stored, so their
                    // hands are grouped per tournament into prototypes, and every prototype is
                    // saved or merged before andThen re-emits the list.
                    return Observable.fromIterable(extractPrototypes(p))

                            .doOnNext(prototype -> {

                                // update prototype
                                var savedPrototype = prototypesRepository
                                        .findAllWithHands(List.of(prototype.getTournamentId().getId()))
                                        .iterator();

                                // A stored prototype exists, so its games are merged with the
                                // parsed ones by game id.
                                if (savedPrototype.hasNext()) {

                                    var saved = savedPrototype.next();
                                    // Parsed games come first in the concat and the merge function
                                    // keeps the first value, so a parsed game replaces a stored
                                    // one with the same id; for example, parsed g1, g2 and stored
                                    // g2, g3 give g1, the parsed g2 and g3, in no guaranteed
                                    // order.
                                    var newAndOldHands = Stream.concat(
                                            prototype.getGames().stream(),
                                            saved.getGames().stream())
                                            .collect(Collectors.toMap(PokerTrackerGame::getGameId, h -> h, (parsed, stored) -> parsed))
                                            .values().stream().toList();

                                    // The prototype is rebuilt from the merged games and saved in
                                    // place of the stored one.
                                    var updatedPrototype = PokerTournamentPrototype.create(newAndOldHands);

                                    prototypesRepository.save(Collections.singletonList(updatedPrototype));
                                } else {
                                    // save raw prototype
                                    prototypesRepository.save(Collections.singletonList(prototype));
                                }
                            })

                            .ignoreElements()

                            .andThen(Observable.just(p))

                            .doOnNext((List<ParsingResult> results) -> {
                                // Every ParsedHands in the list is marked processed here,
                                // including files whose hands were all dropped for a -1 game
                                // buy-in.
                                var parsedFiles = results.stream()
                                        .filter(r -> r instanceof ParsedHands)
                                        .toList();

                                saveFilesAsSuccessfullyProcessed(parsedFiles);
                            })

                            .map((List<ParsingResult> results) -> {
                                // Hand files are finished after this point, and the summary stages
                                // see only the remaining results.
                                return results.stream()
                                        .filter(r -> !(r instanceof ParsedHands))
                                        .toList();
                            });
                })

                // catch error
                .doOnError(e -> LOG.error("Assimilation pipeline failed, extracting prototypes: ", e))
                .onErrorReturnItem(parsingResults)

                // update existing tournaments with summary and save them
                .map((List<ParsingResult> p) -> {

                    LOG.debug("Updating existing tournaments");

                    // As in the hands stage, the first summary's tournament id alone decides
                    // whether the file counts as an update to a stored tournament.
                    var parsedSummariesForUpdate = p.stream()
                            .filter((s) -> s instanceof ParsedSummaries pS
                                    && tournamentsRepository
                                            .isTournamentPresent(pS.summaries().get(0).getTournamentId().getId()))
                            .toList();

                    if (parsedSummariesForUpdate.isEmpty()) {
                        return p;
                    }

                    // Summaries with a -1 buy-in are dropped, yet every matched file is still
                    // marked processed, and a later summary naming an unstored tournament makes
                    // get() throw, which sends the original list to the next stage.
                    var extractedSummaries = extractSummaries(parsedSummariesForUpdate);

                    var updatedTournaments = extractedSummaries.stream()
                            .map((summary) -> {
                                var savedTournament = tournamentsRepository
                                        .findTournamentById(summary.getTournamentId().getId())
                                        .get();

                                return summary.updateTournamentWithSummary(savedTournament);
                            })
                            .collect(Collectors.toList());

                    var pokerTournamentsWithPoolEvs = populateWithPoolEv(updatedTournaments);

                    // Only saveAll is used here, unlike the saveAllWithHands of the hand stages.
                    tournamentsRepository.saveAll(pokerTournamentsWithPoolEvs);

                    saveFilesAsSuccessfullyProcessed(parsedSummariesForUpdate);

                    return p.stream()
                            .filter(r -> !parsedSummariesForUpdate.contains(r))
                            .toList();
                })

                // catch error
                .doOnError(e -> LOG.error("Assimilation pipeline failed, updating existing tournaments: ", e))
                .onErrorReturnItem(parsingResults)

                // update tournament prototype with summary and save them
                .flatMap((p) -> {
                    LOG.debug("Extracting summaries");

                    // Summary files are matched to prototypes by the first summary's tournament
                    // id, so in the normal path a file with neither a stored tournament nor a
                    // stored prototype is marked processed by no stage.
                    var parsedFilesWithSavedPrototypes = p.stream()
                            .filter(s -> {
                                if (s instanceof ParsedSummaries pS)  {
                                    var isPrototypeMissingForSummary = prototypesRepository
                                    .findAll(List.of(pS.summaries().get(0).getTournamentId().getId()))
                                    .isEmpty();

                                    return !isPrototypeMissingForSummary;
                                }

                                return false;
                            })
                            .toList();

                    var extractedSummaries = extractSummaries(parsedFilesWithSavedPrototypes);

                    // The settler runs with concurrency 1, and its emitted counts are summed;
                    // reduce's seed of 0 guarantees one result even when nothing is emitted. That
                    // result wraps the original parsingResults, files are marked processed only on
                    // success, and any error yields a fixed FilesParsingResult(0, 0, 1) instead of
                    // failing the stream.
                    return Observable.just(extractedSummaries)
                            // populate prototypes with summaries
                            .flatMap(summaries -> tournamentsSettler
                                    .populateTournamentPrototypesWithSummaries(summaries, delay), 1)

                            .reduce(Long.valueOf(0), Long::sum)
                            .map((s) -> new FilesParsingResult(parsingResults))
                            .doOnSuccess((s) -> saveFilesAsSuccessfullyProcessed(parsedFilesWithSavedPrototypes))
                            .toObservable()
                            .onErrorReturnItem(new FilesParsingResult(0, 0, 1));
                }, 1)
                .doOnError(e -> LOG.error("Assimilation pipeline failed, summary extraction: ", e))
                .switchIfEmpty(Observable.empty());
    }

    /**
     * Records files as parsed, queues again the files that changed on disk since parsing, and
     * reports how many distinct paths were processed. For example, with results from unchanged
     * file A and from file B, which is PARSED but has since been modified, A is stored as is and B
     * as UNFINISHED. The count is 2, both paths leave pending, and B is added back.
     */
    public void saveFilesAsSuccessfullyProcessed(List<ParsingResult> results) {
        // An empty list returns before anything is published, so no zero count is shown.
        if (results.isEmpty()) {
            return;
        }

        LOG.debug("Extracting paths");

        // Duplicates are removed by HHSourceFile equality, so several results from one file are
        // handled once.
        var extractedPaths = extractPaths(results);

        var files = extractedPaths.stream()
                .map((r) -> r.path()).toList();

        // The published count is of distinct paths, which can be lower than the number of entries
        // when one path appears with different metadata.
        var parsedFiles = files.stream().distinct().count();

        // Each of the two filters reads the disk itself, so every file is examined once per
        // filter.
        var hasSameMetadata = extractSourceFileSame(extractedPaths);
        LOG.debug("Files that did not change {}", hasSameMetadata);
        var hasDifferentMetadata = extractSourceFileNotSame(extractedPaths);
        LOG.debug("Files that did change {}", hasDifferentMetadata);

        // save files that have not been changed as parsed
        locationsRepository.addParsedFiles(hasSameMetadata);

        // set all files that did change as unfinished
        var setAsUnfinished = hasDifferentMetadata.stream()
                .map(e -> {
                    // Only PARSED entries are downgraded to UNFINISHED, and entries with any other
                    // status keep it.
                    if (e.status().equals(HHFileParsingStatus.PARSED)) {
                        return new HHSourceFile(
                                e.path(),
                                HHFileParsingStatus.UNFINISHED,
                                e.tournament(),
                                e.importType(),
                                e.importTime(),
                                e.sourceFile());
                    } else {
                        return e;
                    }
                })
                .toList();

        locationsRepository.addParsedFiles(setAsUnfinished);

        // The long count is narrowed to int for the action.
        dispatcher.publish(new ShowNumberOfProcessedFiles((int) parsedFiles));

        // Removal has to come before re-adding, because removing afterwards would also drop the
        // changed files that were just queued again.
        pendingFilesRepository.removeFromPending(files);

        var differentFiles = hasDifferentMetadata.stream().map(r -> r.path())
                .toList();

        pendingFilesRepository.addPendingFiles(differentFiles);
    }

    /**
     * Unlike the success path, failed files are not recorded in the locations repository and no
     * count is published; they only leave pending, and those that changed on disk since parsing
     * are queued again.
     */
    public void saveFilesAsFailedToProcessed(List<ParsingResult> results) {
        if (results.isEmpty()) {
            return;
        }

        var extractedPaths = extractPaths(results);

        var files = extractedPaths.stream()
                .map((r) -> r.path()).toList();

        pendingFilesRepository.removeFromPending(files);

        var hasDifferentMetadata = extractSourceFileNotSame(extractedPaths);

        var differentFiles = hasDifferentMetadata.stream()
                .map((r) -> r.path())
                .toList();

        pendingFilesRepository.addPendingFiles(differentFiles);
    }

    /**
     * Used by both tournament-update stages, and the list returned by the service is the one that
     * gets saved.
     */
    public List<PokerTournament> populateWithPoolEv(List<PokerTournament> tournaments) {
        return poolEvCalculationService.populateWithPoolEv(tournaments);
    }

    /**
     * Hands with a game buy-in of -1 are dropped before grouping, so a file with only such hands
     * yields no prototype.
     */
    private List<PokerTournamentPrototype> extractPrototypes(List<ParsingResult> results) {
        var parsedHands = results.stream()
                .filter(r -> r instanceof ParsedHands)
                .flatMap(r -> ((ParsedHands) r).hands().stream()
                        .filter(s -> s.getGameBuyIn().compareTo(BigDecimal.valueOf(-1)) != 0))
                .toList();

        return PokerTournamentPrototype.reduceByTournament(parsedHands);
    }

    private List<PokerSummary> extractSummaries(List<ParsingResult> results) {
        return results.stream()
                .filter(r -> r instanceof ParsedSummaries)
                .flatMap(r -> ((ParsedSummaries) r).summaries().stream()
                        .filter(s -> s.getBuyIn().compareTo(BigDecimal.valueOf(-1)) != 0))
                .toList();
    }

    /**
     * ParsingFailed results whose isValidFail is false are not returned and so are never marked as
     * failed.
     */
    private List<ParsingResult> extractCustomExceptions(List<ParsingResult> results) {
        return results.stream()
                .filter(r -> r instanceof ParsingFailed)
                .filter(f -> ((ParsingFailed) f).isValidFail()).toList();
    }

    /**
     * distinct relies on HHSourceFile equality, so the same path with different recorded metadata
     * can appear twice.
     */
    private List<HHSourceFile> extractPaths(List<ParsingResult> results) {
        return results.stream().map(ParsingResult::getFile)
                .distinct()
                .toList();
    }

    private List<HHSourceFile> extractSourceFileSame(List<HHSourceFile> sourceFiles) {
        return sourceFiles.stream()
                .filter(this::fileMetadataHasNotChangedFromParsing)
                .toList();
    }

    private List<HHSourceFile> extractSourceFileNotSame(List<HHSourceFile> sourceFiles) {
        return sourceFiles.stream()
                .filter(e -> !fileMetadataHasNotChangedFromParsing(e))
                .toList();
    }

    /**
     * A file without a recorded source-file snapshot counts as unchanged and is therefore never
     * queued again.
     */
    private boolean fileMetadataHasNotChangedFromParsing(HHSourceFile hhSourceFile) {
        if (hhSourceFile.sourceFile().isEmpty()) {
            return true;
        }

        var originalSourceFile = hhSourceFile.sourceFile().get();
        // The file is read again now and compared by equals with the snapshot taken at parsing
        // time, so any difference in the SourceFile fields counts as a change.
        var checkedNowSourceFile = SourceFile.fromFile(originalSourceFile.path());

        return originalSourceFile.equals(checkedNowSourceFile);
    }

}
