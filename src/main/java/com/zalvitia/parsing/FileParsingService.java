/*
 * Turns hand-history and tournament-summary files into ParsingResult values. FileParsingService
 * has three entry paths: XML tournament files go through IPokerParser, text or spreadsheet hand
 * files are grouped per tournament, and summary files become PokerSummary lists. The stream
 * methods filter paths by extension, publish a FileParsingStatus on the dispatcher for each file,
 * and call the per-file methods. Those methods report every failure as a ParsingFailed with a
 * status and marker rather than throwing. Hand results also get summaries derived from their own
 * hands, and fastParse goes on to assimilate and total them.
 */
package com.zalvitia.parsing;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.handhistory.locations.HHFileParsingStatus;
import com.zalvitia.handhistory.locations.HHSourceFile;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.SourceFile;
import com.zalvitia.logging.LoggingService;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.parsing.data.ParsedHands;
import com.zalvitia.parsing.data.ParsedSummaries;
import com.zalvitia.parsing.data.ParsedTournaments;
import com.zalvitia.parsing.data.ParsingFailed;
import com.zalvitia.parsing.data.ParsingResult;
import com.zalvitia.poolev.PoolEvCalculationService;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.statusbar.actions.FileParsingStatus;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.util.PokerRoomRegionPreferences;
import com.jalviza.domain.game.Player;
import com.jalviza.ipoker.IPokerParser;
import com.jalviza.pokergamesparsers.FileParser;
import com.jalviza.pokergamesparsers.SummaryParser;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;
import com.jalviza.spinev.SpinEvCalculationService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import jakarta.inject.Inject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the injected collaborators and the shared spin EV service, it keeps no per-call
 * state. Each per-file method opens its own parser and closes it, so files can be parsed on
 * several threads at once.
 */
public class FileParsingService {

    // --- helpers ---
    private static boolean looksLikeSession(String xml) {
        return xml.contains("<session");
    }

    /**
     * Same substring test for "<root". It is only used together with looksLikeSession, so a file
     * holding both markers is treated as a session.
     */
    private static boolean looksLikeRootMulti(String xml) {
        return xml.contains("<root");
    }

    /**
     * Group 1 captures only the inner content of the first general element. The lazy match with
     * DOTALL stops at the nearest closing tag even across line breaks.
     */
    private static final Pattern GENERAL_BLOCK =
            Pattern.compile("<general>(.*?)</general>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Matches whole game elements including their tags. The \b keeps tags such as "<gamex" from
     * matching, and the lazy match ends each block at its own closing tag.
     */
    private static final Pattern GAME_BLOCK =
            Pattern.compile("<game\\b.*?</game>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Finds the first "$amount + $amount" pair in a file name. For example "... $10 + $1 ..."
     * gives group 1 = "10" and group 2 = "1", and each may carry a decimal part such as "0.25".
     */
    private static final Pattern ACR_SUMMARY_BUY_IN_FROM_NAME =
            Pattern.compile("\\$([0-9]+(?:\\.[0-9]+)?)\\s*\\+\\s*\\$([0-9]+(?:\\.[0-9]+)?)");

    /**
     * Removes whitespace only between a closing ">" and the next "<", then trims. For example
     * "<a>\n  <b>" becomes "<a><b>", so two general blocks that differ only in indentation compare
     * as equal.
     */
    private static String normalizeWs(String s) {
        // minimal normalizer to compare general blocks
        return s.replaceAll(">\\s+<", "><").trim();
    }

    private static final Logger LOG = LoggerFactory.getLogger(FileParsingService.class);

    @Inject
    private LoggingService loggingService;

    @Inject
    private HandHistoryLocationsRepository locationsRepository;

    @Inject
    private TournamentsRepository tournamentsRepository;

    @Inject
    private Dispatcher dispatcher;

    @Inject
    private PoolEvCalculationService poolEvCalculationService;

    @Inject
    private InfoBoxSettingsProvider infoBoxSettingsProvider;

    @Inject
    private TournamentsAssimilationService assimilationService;

    /**
     * Supplies the set of room regions handed to FileParser.parseTournaments for every hand file.
     */
    @Inject
    private PokerRoomRegionPreferences regionPrefs;

    /**
     * Obtained from the library's getInstance rather than injected. It is shared by every call and
     * every parallel rail in extractEmbeddedSummariesFromHands.
     */
    SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();

    /**
     * Uses a default pacing of 5 ms between files.
     */
    public Observable<List<ParsingResult>> parseFilesForIPokerTournaments(Observable<Path> files, HHFileParsingImportType importType) {
        int delayTimes = 5;

        return parseFilesForIPokerTournaments(files, delayTimes, importType);
    }

    /**
     * Keeps only ".xml" names; the match is case-sensitive. Observable.interval ticks every
     * delayBetweenHands ms, and zipWith pairs each tick with one file, so files are parsed at most
     * one per tick and the zipped stream ends when the file stream ends. Each file is parsed
     * synchronously in map. buffer(28) then emits lists of up to 28 results, plus a shorter final
     * list on completion.
     */
    public Observable<List<ParsingResult>> parseFilesForIPokerTournaments(Observable<Path> files, int delayBetweenHands, HHFileParsingImportType importType) {
        LOG.info("Starting ipoker parsing");
        files = files
                .filter(f -> f.getFileName().toString().endsWith(".xml"));
        return Observable.interval(delayBetweenHands, TimeUnit.MILLISECONDS)
                .zipWith(files, (time, file) -> file)
                .doOnNext(f -> dispatcher.publish(new FileParsingStatus(f)))
                .doOnNext(f -> LOG.debug("Parsing ipoker from file: {}", f.toAbsolutePath()))
                .map(file -> createTournamentsFromIPokerFiles(file, importType))
                .doOnError(e -> LOG.error("Failed parsing hands", e.fillInStackTrace()))
                .doOnNext(o -> LOG.debug("Got parsed result"))
                .buffer(28);
    }

    /**
     * Reads the file, repairs multi-root bundles into a temporary session file, and parses one
     * tournament. It sets the iPoker region from settings and returns an empty ParsedTournaments
     * when the prize pool is zero or missing. Otherwise it returns the tournament enriched with
     * EV, cash winnings and pool EV. Any exception becomes a ParsingFailed with marker "iPNaN".
     */
    public ParsingResult createTournamentsFromIPokerFiles(Path file, HHFileParsingImportType importType) {
        String absolutePath = file.toAbsolutePath().toString();
        SourceFile sourceFile = SourceFile.fromFile(file);

        // parsePath is what the parser reads, and tmpToDelete records a temporary file that the
        // finally block must remove.
        Path parsePath = file;
        Path tmpToDelete = null;
        try {
            // Loads the whole file as UTF-8 into memory, because the root/session checks and
            // normalization work on the full text.
            String xml = java.nio.file.Files.readString(file, java.nio.charset.StandardCharsets.UTF_8).trim();

            // Blank files are reported as PARSED with an empty tournament list rather than as
            // failures.
            if (xml.isBlank()) {
                LOG.warn("Skipping empty XML file: {}", absolutePath);
                var skipped = new HHSourceFile(absolutePath, HHFileParsingStatus.PARSED, "iPNaN", importType, Instant.now(), Optional.of(sourceFile));
                return new com.zalvitia.parsing.data.ParsedTournaments(skipped, List.of());
            }

            // Normalize only if user imported a <root> bundle
            if (looksLikeRootMulti(xml) && !looksLikeSession(xml)) {
                // On success, both parsePath and tmpToDelete point at the new temporary file, so
                // the parser reads it and finally deletes it.
                var normalized = normalizeRootBundleToSessionTemp(file, xml);
                if (normalized.isPresent()) {
                    parsePath = tmpToDelete = normalized.get();
                } else {
                    LOG.warn("Normalization failed for {} — falling back to original file (likely to fail).", absolutePath);
                }
            } // else: a single <session> or unknown wrapper — passed to the single-session parser

            IPokerParser iPokerParser = new IPokerParser(parsePath);

            PokerTournament pokerTournament = iPokerParser.parseTournament();

            // The parsed tournament carries no region of its own here; the region comes from the
            // user's settings for PokerRoom.IPOKER.
            pokerTournament = pokerTournament.setRegion(infoBoxSettingsProvider.getPokerRoomRegion(PokerRoom.IPOKER));

            // orElse(true) treats a missing prize pool the same as a zero one. Both produce a
            // PARSED result with no tournaments, keyed by the tournament id.
            if (pokerTournament.getPrizePool().map(p -> p.compareTo(BigDecimal.ZERO) == 0).orElse(true)) {
                var source = new HHSourceFile(absolutePath, HHFileParsingStatus.PARSED, pokerTournament.getTournamentId().getId(), importType, Instant.now(), Optional.of(sourceFile));
                return new ParsedTournaments(source, List.of());
            }

            // All-in-adjusted EV is computed before cash winnings, and pool EV is filled in last
            // on the single-element list.
            pokerTournament = PokerTournament.calculateAllInAdjustedEV(pokerTournament);
            pokerTournament = PokerTournament.calculateCashWinnings(pokerTournament);

            var source = new HHSourceFile(absolutePath, HHFileParsingStatus.PARSED, pokerTournament.getTournamentId().getId(), importType, Instant.now(), Optional.of(sourceFile));
            return new ParsedTournaments(source, poolEvCalculationService.populateWithPoolEv(List.of(pokerTournament)));
        } catch (Exception e) {
            LOG.error("Failed to parse xml file: ", e);
            var hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "iPNaN", importType, Instant.now(), Optional.of(sourceFile));
            return new ParsingFailed(hhFileSource, "Failed to parse xml file");
        } finally {
            // Runs on success, early return and failure alike. Deletion errors are swallowed so
            // they cannot replace the method's result.
            if (tmpToDelete != null) {
                try {
                    java.nio.file.Files.deleteIfExists(tmpToDelete);
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Uses half the available processors, with a minimum of 1. For example 8 cores give 4 rails
     * and 1 core gives 1.
     */
    public Observable<List<ParsingResult>> parseFilesForHands(Observable<Path> files, HHFileParsingImportType importType) {
        int cores = Math.max(Runtime.getRuntime().availableProcessors() / 2, 1);
        int delayTimes = 5;
        return parseFilesForHands(files, delayTimes, cores, importType);
    }

    /**
     * Splits the files across threadCount parallel rails on the computation scheduler, so several
     * files are parsed at once. After sequential() the output order need not follow the input
     * order. Each emitted list holds one per-tournament result followed by any summaries derived
     * from its hands.
     */
    public Observable<List<ParsingResult>> parseFilesForHands(Observable<Path> files, int delayBetweenHands, int threadCount, HHFileParsingImportType importType) {
        LOG.info("Starting hands parsing");

        // Only ".txt" and ".xlsx" names pass. BUFFER keeps every path queued when the rails fall
        // behind the source.
        Flowable<Path> fFiles = files.filter(f -> f.getFileName().toString().endsWith(".txt")
                        || f.getFileName().toString().endsWith(".xlsx"))
                .toFlowable(BackpressureStrategy.BUFFER)
                .doOnNext(l -> LOG.debug("picking file"));

        return fFiles
                .parallel(threadCount)
                .runOn(Schedulers.computation())
                .doOnNext(f -> dispatcher.publish(new FileParsingStatus(f)))
                .doOnNext(l -> LOG.debug("parsing file"))
                .flatMap(file -> {
                    return Flowable.fromIterable(createGamesFromHistoryFile(file, delayBetweenHands, importType))
                            .onErrorResumeNext(e -> {
                                String errorMessage = e.getMessage();
                                if (errorMessage.equals("Game can not be created - there is a game with ante")
                                        || errorMessage.equals("Game has more than three players")
                                        || errorMessage.equals("File does not exist")) {
                                    HHSourceFile hhFileSource = new HHSourceFile(file.toAbsolutePath().toString(), HHFileParsingStatus.FAILED, "NaNExclude", importType, Instant.now(), Optional.empty());
                                    return Flowable.just(new ParsingFailed(hhFileSource, errorMessage));
                                } else {
                                    LOG.error("Non custom exception detected: ", e.fillInStackTrace());
                                    return Flowable.empty();
                                }
                            })
                            .onExceptionResumeNext(Flowable.empty());
                })
                .filter(r -> r instanceof ParsedHands parsedHands && !parsedHands.hands().isEmpty()
                        || (r instanceof ParsingFailed parsingFailed && parsingFailed.isValidFail()))
                .map(this::extractEmbeddedSummariesFromHands)
                .doOnError(e -> LOG.error("Failed parsing hands", e.fillInStackTrace()))
                .doOnNext(o -> LOG.debug("Got parsed result"))
                .sequential()
                .toObservable();
    }


    /**
     * Same defaults as parseFilesForHands: 5 ms and half the processors, with a minimum of 1.
     */
    public Observable<FilesParsingResult> fastParse(Observable<Path> files, HHFileParsingImportType importType) {
        int cores = Math.max(Runtime.getRuntime().availableProcessors() / 2, 1);
        int delayTimes = 5;
        return fastParse(files, delayTimes, cores, importType);
    }

    /**
     * Runs the same parallel parse and summary extraction as parseFilesForHands. Each result list
     * then goes to the assimilation service, and the counts are folded into one
     * FilesParsingResult. Because of reduce, the returned Observable emits exactly one value, and
     * only after every file has been processed.
     */
    public Observable<FilesParsingResult> fastParse(Observable<Path> files, int delayBetweenHands, int threadCount, HHFileParsingImportType importType) {
        LOG.info("Starting hands parsing");

        Flowable<Path> fFiles = files.filter(f -> f.getFileName().toString().endsWith(".txt")
                        || f.getFileName().toString().endsWith(".xlsx"))
                .toFlowable(BackpressureStrategy.BUFFER)
                .doOnNext(l -> LOG.debug("picking file"));

        return fFiles
                .parallel(threadCount)
                .runOn(Schedulers.computation())
                .doOnNext(f -> dispatcher.publish(new FileParsingStatus(f)))
                .doOnNext(l -> LOG.debug("parsing file"))
                .flatMap(file -> {
                    return Flowable.fromIterable(createGamesFromHistoryFile(file, delayBetweenHands, importType))
                            .onErrorResumeNext(e -> {
                                String errorMessage = e.getMessage();
                                if (errorMessage.equals("Game can not be created - there is a game with ante")
                                        || errorMessage.equals("Game has more than three players")
                                        || errorMessage.equals("File does not exist")) {
                                    HHSourceFile hhFileSource = new HHSourceFile(file.toAbsolutePath().toString(), HHFileParsingStatus.FAILED, "NaNExclude", importType, Instant.now(), Optional.empty());
                                    return Flowable.just(new ParsingFailed(hhFileSource, errorMessage));
                                } else {
                                    LOG.error("Non custom exception detected: ", e.fillInStackTrace());
                                    return Flowable.empty();
                                }
                            });
                })
                .filter(r -> r instanceof ParsedHands parsedHands && !parsedHands.hands().isEmpty()
                        || (r instanceof ParsingFailed parsingFailed && parsingFailed.isValidFail()))
                .map(this::extractEmbeddedSummariesFromHands)
                .doOnError(e -> LOG.error("Failed parsing hands", e.fillInStackTrace()))
                .flatMap(l -> assimilationService.assimilateParsingResults(l)
                        .toFlowable(BackpressureStrategy.BUFFER))
                .sequential()
                .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                .toObservable();
    }

    /**
     * Returns a hand result followed by one ParsedSummaries per qualifying hand. A hand qualifies
     * when it has a finish position, a player count and a tournament id, and that tournament is
     * not already in the repository. Several qualifying hands from one tournament each add a
     * summary. Non-hand results come back alone in a one-element list.
     */
    private List<ParsingResult> extractEmbeddedSummariesFromHands(ParsingResult r) {
        LOG.debug("Starting parsing extracting embedded summaries: {}", r.getFile().path());
        if (r instanceof ParsedHands parsedHands) {
            List<ParsingResult> resultsFromFile = new ArrayList<>();
            resultsFromFile.add(r);
            List<ParsingResult> resultsWithEmbeddedSummaries = parsedHands.hands().stream()
                    .filter(h -> h.getHeroTournamentFinishPosition().isPresent()
                            && h.getNumberOfPlayers().isPresent()
                            && h.getTournamentId().isPresent())
                    .filter(h -> !tournamentsRepository.isTournamentPresent(h.getTournamentId().get().getId()))
                    .map(h -> {
                        // A buy-in of exactly -1 yields no summary; compareTo ignores scale, so -1
                        // and -1.0 both match.
                        if (h.getGameBuyIn().compareTo(BigDecimal.valueOf(-1.0)) == 0) {
                            return Optional.<PokerSummary>empty();
                        }

                        int heroFinishPosition = h.getHeroTournamentFinishPosition().get();
                        PokerRoom pokerRoom = h.getPokerRoom();
                        PokerRoomRegion region = h.getPokerRoomRegion();

                        // Collects every hand in this file that belongs to the same tournament as
                        // h, including h itself.
                        List<PokerTrackerGame> currentTournamentGames = parsedHands.hands().stream()
                                .filter(sh -> sh.getTournamentId().isPresent()
                                        && sh.getTournamentId().get().equals(h.getTournamentId().get()))
                                .toList();

                        // For PokerRoom.BETCLIC the first hand's prize pool is used. Other rooms
                        // sum across hands. For example three hands each showing 10 give 10 for
                        // BETCLIC and 30 otherwise, and a missing value counts as 0.
                        BigDecimal tournamentPrizePool = pokerRoom.equals(PokerRoom.BETCLIC)
                                ? currentTournamentGames.stream()
                                .map(sh -> sh.getPrizePool().orElse(BigDecimal.ZERO))
                                .findFirst()
                                .orElse(BigDecimal.ZERO)
                                : currentTournamentGames.stream()
                                .map(sh -> sh.getPrizePool().orElse(BigDecimal.ZERO))
                                .reduce(BigDecimal.ZERO, BigDecimal::add);

                        // compareTo(...) < 1 means the pool is zero or negative. Only then is it
                        // rebuilt from the buy-in.
                        if (tournamentPrizePool.compareTo(BigDecimal.ZERO) < 1) {
                            if (pokerRoom.equals(PokerRoom.POKER_STARS)) {
                                // Adds up the starting stacks of the players in h's own hand to
                                // select a multiplier.
                                Integer totalChipsInPlay = h.getGame().getPlayers().stream()
                                        .map(p -> p.getInitialStack().intValue())
                                        .reduce(0, Integer::sum);
                                // A total of 900 gives buy-in × 2, 1200 gives × 4 and 1500 gives ×
                                // 10. For example 3 × 300 = 900 with a buy-in of 5 gives a pool of
                                // 10. Any other total leaves the pool unchanged, so the check
                                // below then yields no summary.
                                switch (totalChipsInPlay) {
                                    case 900 -> tournamentPrizePool = h.getGameBuyIn().multiply(BigDecimal.valueOf(2.0));
                                    case 1200 -> tournamentPrizePool = h.getGameBuyIn().multiply(BigDecimal.valueOf(4.0));
                                    case 1500 -> tournamentPrizePool = h.getGameBuyIn().multiply(BigDecimal.valueOf(10.0));
                                }
                            } else {
                                // Rooms other than PokerRoom.POKER_STARS always get twice the
                                // buy-in, for example 5 becomes 10.
                                tournamentPrizePool = h.getGameBuyIn().multiply(BigDecimal.valueOf(2.0));
                            }
                        }

                        if (tournamentPrizePool.compareTo(BigDecimal.ZERO) > 0) {
                            // For finishes below second place, the pool can be rebuilt from
                            // recorded winnings. This happens only when every hand of the
                            // tournament lists the hero's username, and some hand reports cash
                            // winnings.
                            if (heroFinishPosition > 2) {
                                String heroUsername = h.getGameUsername();
                                Optional<PokerTrackerGame> gamesWithoutHero = currentTournamentGames.stream()
                                        .filter(g -> !g.getGame().getPlayers().stream()
                                                .map(p -> p.getPlayerId().getId())
                                                .toList()
                                                .contains(heroUsername))
                                        .findAny();

                                Optional<BigDecimal> cashWinnings = currentTournamentGames.stream()
                                        .filter(g -> g.getCashWinnings().isPresent())
                                        .map(g -> g.getCashWinnings().get())
                                        .findFirst();

                                if (gamesWithoutHero.isEmpty() && cashWinnings.isPresent()) {
                                    // The multiplier found from room, region, buy-in, finish,
                                    // winnings and date replaces the pool as multiplier × buy-in.
                                    // For example a multiplier of 6 with a buy-in of 5 gives 30.
                                    double originalMultiplier = spinEvCalculationService.findOriginalMultiplier(
                                            pokerRoom, region, h.getGameBuyIn(),
                                            heroFinishPosition, cashWinnings.get(), h.getGameDate());
                                    tournamentPrizePool = BigDecimal.valueOf(originalMultiplier)
                                            .multiply(h.getGameBuyIn());
                                }
                            }

                            // Cash winnings are recomputed from the final pool, so they can differ
                            // from the value recorded in the hands.
                            BigDecimal cashWinnings = spinEvCalculationService.calculateCashWinnings(
                                    h.getGameBuyIn(), h.getGameDate(),
                                    Optional.of(tournamentPrizePool),
                                    pokerRoom, region, heroFinishPosition);

                            // Rake defaults to zero when the hand has no rake amount. The summary
                            // takes the tournament id, currency and player count from the same
                            // hand h.
                            PokerSummary returned = ImmutablePokerSummary.builder()
                                    .tournamentId(h.getTournamentId().get())
                                    .buyIn(h.getGameBuyIn())
                                    .rake(h.getRakeAmount().orElse(BigDecimal.ZERO))
                                    .prizePool(tournamentPrizePool)
                                    .currency(h.getCurrency())
                                    .heroFinishPosition(heroFinishPosition)
                                    .cashWinnings(cashWinnings)
                                    .numberOfPlayers(h.getNumberOfPlayers().get())
                                    .build();

                            return Optional.of(returned);
                        } else {
                            return Optional.<PokerSummary>empty();
                        }
                    })
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .<ParsingResult>map(p -> new ParsedSummaries(r.getFile(), Collections.singletonList(p)))
                    .toList();

            resultsFromFile.addAll(resultsWithEmbeddedSummaries);
            return resultsFromFile;
        } else {
            return List.of(r);
        }

    }

    // Games grouping happens per tournament
    public Observable<ParsingResult> createGamesFromHistoryFile(Path handHistoryFile, HHFileParsingImportType importType) throws FileNotFoundException {
        return Observable.fromIterable(
                createGamesFromHistoryFile(handHistoryFile, 5, importType)
        );
    }

    // Games grouping happens per tournament
    public List<ParsingResult> createGamesFromHistoryFile(Path handHistoryFile, int delayBetweenHands, HHFileParsingImportType importType) {
        String absolutePath = handHistoryFile.toAbsolutePath().toString();
        LOG.debug("Starting parsing file for hands: {}", absolutePath);

        if (!(absolutePath.endsWith(".txt") || absolutePath.endsWith(".xlsx"))) {
            return List.of();
        }

        // A missing file is reported with marker "NE" and the exact message "File does not exist",
        // which the stream methods also match.
        if (!Files.exists(handHistoryFile)) {
            HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NE", importType, Instant.now(), Optional.empty());
            return List.of(new ParsingFailed(hhFileSource, "File does not exist"));
        }

        SourceFile sourceFile = SourceFile.fromFile(handHistoryFile);

        FileInputStream in = null;
        FileParser fileParser = null;
        XSSFWorkbook workbook = null;
        try {
            LOG.debug("Opening file: {}", absolutePath);
            in = new FileInputStream(absolutePath);
            // Spreadsheets go through an XSSFWorkbook built from the opened stream. Text files are
            // handed to FileParser by path, and the stream stays open only so it can be closed
            // later.
            if (absolutePath.endsWith(".xlsx")) {
                workbook = new XSSFWorkbook(in);
                fileParser = new FileParser(workbook);
            } else {
                fileParser = new FileParser(handHistoryFile);
            }

            FileParser.PokerHandsIterator iterator = fileParser.parseTournaments(Optional.empty(), Optional.of(regionPrefs.getAllPokerRoomRegions()));

            List<PokerTrackerGame> allGames = new ArrayList<>();
            try {
                // Every hand is read before any grouping, so a rejection raised mid-file discards
                // the hands read so far.
                while (fileParser.safeHasNext(iterator)) {
                    PokerTrackerGame game = iterator.next();
                    allGames.add(game);
                }

                LOG.debug("{} parsed hands", allGames.size());
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                // These checks use contains, unlike the exact equals checks in the stream methods,
                // so wrapped or prefixed messages still match. Other exceptions are rethrown and
                // handled by the outer catch.
                if (errorMessage != null && (
                        errorMessage.contains("Game can not be created - there is a game with ante")
                                || errorMessage.contains("Game has more than three players")
                                || errorMessage.contains("Game cannot be created - satelite game"))) {

                    HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNExclude", importType, Instant.now(), Optional.of(sourceFile));
                    return List.of(new ParsingFailed(hhFileSource, errorMessage));
                } else {
                    throw new RuntimeException(e);
                }
            } finally {
                LOG.debug("Closing file: {}", absolutePath);
                // Closes resources as soon as reading ends. The outer finally closes them again,
                // which also covers exceptions raised before this block is reached.
                in.close();
                fileParser.close();
                if (workbook != null) {
                    workbook.close();
                }
            }

            Map<PokerTournamentId, List<PokerTrackerGame>> groups = new HashMap<>();
            for (PokerTrackerGame g : allGames) {
                // Calls get() on the tournament id, so every hand parsed here is expected to carry
                // one.
                PokerTournamentId tid = g.getTournamentId().get();
                groups.computeIfAbsent(tid, k -> new ArrayList<>()).add(g);
            }
            // Clearing the list lets the flat copy be collected while the grouped lists are in
            // use.
            allGames = null;

            List<List<PokerTrackerGame>> result = new ArrayList<>(groups.values());

            if (result.isEmpty()) {
                HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaN1", importType, Instant.now(), Optional.of(sourceFile));
                return List.of(new ParsingFailed(hhFileSource, "No poker hands found"));
            }

            // A file with several tournaments marks incomplete ones PARSED. A file with one
            // tournament marks them UNFINISHED, and either way complete tournaments are PARSED.
            boolean doesFileContainsMultipleTournaments = result.size() > 1;
            HHFileParsingStatus defaultParsingState = doesFileContainsMultipleTournaments
                    ? HHFileParsingStatus.PARSED
                    : HHFileParsingStatus.UNFINISHED;

            ArrayList<ParsingResult> parsingResults = new ArrayList<>();
            for (List<PokerTrackerGame> hands : result) {
                PokerTournamentId tournamentId = hands.get(0).getTournamentId().get();

                // A tournament counts as complete only if it was not abandoned and its earliest
                // hand passes isFirstGamePresent. For example a single abandoned tournament gets
                // UNFINISHED.
                boolean wasTournamentComplete = !PokerTournament.checkIfTournamentWasAbandoned(hands);
                boolean firstGamePresent = isFirstGamePresent(hands);

                HHFileParsingStatus status = wasTournamentComplete && firstGamePresent
                        ? HHFileParsingStatus.PARSED
                        : defaultParsingState;


                HHSourceFile source = new HHSourceFile(absolutePath, status, tournamentId.getId(), importType, Instant.now(), Optional.of(sourceFile));
                parsingResults.add(new ParsedHands(source, hands));
            }

            return parsingResults;
        } catch (Exception e) {
            String errorMessage = e.getMessage();

            if (errorMessage != null && (
                    errorMessage.contains("Game can not be created - there is a game with ante")
                            || errorMessage.contains("Game has more than three players")
                            || errorMessage.contains("Game cannot be created - satelite game"))) {
                HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNExclude", importType, Instant.now(), Optional.of(sourceFile));
                return List.of(new ParsingFailed(hhFileSource, errorMessage));
            } else {
                HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "UnknownExclude", importType, Instant.now(), Optional.of(sourceFile));
                return List.of(new ParsingFailed(hhFileSource, errorMessage));
            }
        } finally {
            try {
                if (in != null) in.close();
                if (fileParser != null) fileParser.close();
                if (workbook != null) workbook.close();
            } catch (Exception ignored) {
            }

        }
    }

    // Games grouping does not happen
    public Observable<ParsingResult> parseFilesForSummaries(Observable<Path> files, HHFileParsingImportType importType) {
        return parseFilesForSummaries(files, 5, 2, importType);
    }

    // Games grouping does not happen
    public Observable<ParsingResult> parseFilesForSummaries(Observable<Path> files, int delay, int threadCount, HHFileParsingImportType importType) {
        LOG.info("Starting summaries parsing");
        files = files
                .filter(f -> isSummaryFile(f))
                ;
        return files.filter(f -> locationsRepository.canParseSummary(f.toAbsolutePath().toString()))
                .flatMap(f ->
                        Observable.just(f)
                                .delay(delay, TimeUnit.MILLISECONDS)
                                .doOnNext(parsedFile -> dispatcher.publish(new FileParsingStatus(parsedFile)))
                                .doOnNext(parsedFile -> LOG.debug("Parsing summary from file: {}", parsedFile.toAbsolutePath()))
                                .map(handHistoryFile -> createSummariesFromFile(handHistoryFile, importType))
                                .onErrorResumeNext(e -> {
                                    String errorMessage = e.getMessage();
                                    // Only these two exact messages become ParsingFailed records
                                    // with marker "NaNSExclude". Any other error is logged and
                                    // drops the file.
                                    if (errorMessage.equals("Game can not be created - there is a game with ante")
                                            || errorMessage.equals("Game has more than three players")) {
                                        HHSourceFile hhFileSource = new HHSourceFile(f.toAbsolutePath().toString(), HHFileParsingStatus.FAILED, "NaNSExclude", importType, Instant.now(), Optional.empty());
                                        return Observable.just(new ParsingFailed(hhFileSource, errorMessage));
                                    } else {
                                        LOG.error("Non custom exception detected: ", e.fillInStackTrace());
                                        return Observable.empty();
                                    }
                                })
                                .onExceptionResumeNext(Observable.empty())
                                .filter(r -> r instanceof ParsedSummaries parsedSummaries && !parsedSummaries.summaries().isEmpty()
                                        || r instanceof ParsingFailed),
                        threadCount);
    }

    /**
     * Builds one result per summary file. A directory path throws instead of returning a
     * ParsingFailed, while a missing file or wrong extension gives a ParsingFailed. Files with the
     * isAcrSummaryFile extensions are read as text lines and parsed with SummaryParser, using the
     * buy-in from the file name. Other files are iterated with FileParser. Exceptions inside the
     * parse become a ParsingFailed with marker "NaNS2" and the exception's message.
     */
    public ParsingResult createSummariesFromFile(Path handHistoryFile, HHFileParsingImportType importType) {
        String absolutePath = handHistoryFile.toAbsolutePath().toString();
        LOG.debug("Starting parsing file for summaries: {}", absolutePath);

        if (java.nio.file.Files.isDirectory(handHistoryFile)) {
            throw new RuntimeException(handHistoryFile.toAbsolutePath() + " is not a file");
        }

        if (!java.nio.file.Files.exists(handHistoryFile)) {
            HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNSMissing", importType, Instant.now(), Optional.empty());
            return new ParsingFailed(hhFileSource, "File does not exist");
        }

        SourceFile sourceFile = SourceFile.fromFile(handHistoryFile);

        if (!isSummaryFile(handHistoryFile)) {
            HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNSUnsupported", importType, Instant.now(), Optional.of(sourceFile));
            return new ParsingFailed(hhFileSource, "Unsupported summary file type");
        }

        // try-with-resources closes both the stream and the parser on every exit path, including
        // the early returns below. The stream is opened even on the isAcrSummaryFile branch, which
        // reads the file separately.
        try (
                FileInputStream in = new FileInputStream(absolutePath);
                FileParser parser = new FileParser(in)
        ) {
            ArrayList<PokerSummary> pokerSummaries = new ArrayList<>();
            if (isAcrSummaryFile(handHistoryFile)) {
                // Line terminators left inside each line are stripped before the checks and the
                // parser see them.
                List<String> lines = Files.readAllLines(handHistoryFile, StandardCharsets.UTF_8).stream()
                        .map(s -> s.replaceAll("\\r\\n|\\r|\\n", ""))
                        .toList();

                if (lines.stream().allMatch(String::isBlank)) {
                    HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNSEmpty", importType, Instant.now(), Optional.of(sourceFile));
                    return new ParsingFailed(hhFileSource, "Empty summary file");
                }

                // The file must contain at least one line with one of the two site or network
                // markers. Otherwise it is rejected as invalid before the name is examined.
                if (lines.stream().noneMatch(line -> line.contains("\"site_name\":\"AmericasCardroom\"")
                        || line.contains("\"network_name\":\"WinningPokerNetwork\""))) {
                    HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNSInvalid", importType, Instant.now(), Optional.of(sourceFile));
                    return new ParsingFailed(hhFileSource, "Invalid ACR summary file");
                }

                AcrSummaryFullBuyIn fullBuyIn = parseAcrSummaryFullBuyInFromFileName(handHistoryFile)
                        .orElseThrow(() -> new RuntimeException("No Buy-In were found in ACR summary file name"));

                // The parser receives buy-in plus rake as the full price and the rake on its own.
                // For example a name with "$10 + $1" passes 11 and 1.
                PokerSummary pokerSummary = new SummaryParser(lines, Optional.of(fullBuyIn.buyIn().add(fullBuyIn.rake())), Optional.of(fullBuyIn.rake()))
                        .createPokerTournamentSummaryDangerous()
                        .orElseThrow(() -> new RuntimeException("No summaries found in file"));
                pokerSummaries.add(pokerSummary);
            } else {
                Iterator<PokerSummary> summariesTournament = parser.parseSummaries();

                while (summariesTournament.hasNext()) {
                    PokerSummary pokerSummary = summariesTournament.next();

                    // Null entries and summaries whose buy-in is exactly -1 are skipped without
                    // ending the iteration.
                    if (pokerSummary == null || pokerSummary.getBuyIn().compareTo(BigDecimal.valueOf(-1L)) == 0) {
                        continue;
                    }

                    pokerSummaries.add(pokerSummary);
                }
            }

            LOG.debug("Closing parsed file for summaries: {}", absolutePath);

            if (!pokerSummaries.isEmpty()) {
                PokerSummary firstSummary = pokerSummaries.get(0);
                // Rejects only the case of exactly one summary whose hero finished worse than
                // third, reusing the more-than-three-players message. A missing finish position
                // does not reject.
                if (firstSummary.getHeroFinishPosition().map(h -> h > 3).orElse(false)
                        && pokerSummaries.size() == 1) {
                    HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNSMTT", importType, Instant.now(), Optional.of(sourceFile));
                    return new ParsingFailed(hhFileSource, "Game has more than three players");
                }

                // The file record takes its tournament id from the first summary, even when the
                // file holds several.
                String tournamentId = firstSummary.getTournamentId().getId();
                HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.PARSED, tournamentId, importType, Instant.now(), Optional.of(sourceFile));
                return new ParsedSummaries(hhFileSource, pokerSummaries);
            } else {
                HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNS1", importType, Instant.now(), Optional.of(sourceFile));
                return new ParsingFailed(hhFileSource, "No summaries found in file");
            }
        } catch (Exception e) {
            String localizedMessage = e.getMessage();
            HHSourceFile hhFileSource = new HHSourceFile(absolutePath, HHFileParsingStatus.FAILED, "NaNS2", importType, Instant.now(), Optional.of(sourceFile));
            return new ParsingFailed(hhFileSource, localizedMessage);
        }
    }

    /**
     * Compares the lower-cased name using Locale.ROOT, so ".TXT" or ".OTS" also match regardless
     * of the system locale.
     */
    private static boolean isSummaryFile(Path file) {
        String fileName = file.getFileName().toString().toLowerCase(Locale.ROOT);
        return fileName.endsWith(".txt") || fileName.endsWith(".ots") || fileName.endsWith(".ost");
    }

    /**
     * A subset of isSummaryFile. These names take the line-based SummaryParser branch in
     * createSummariesFromFile.
     */
    private static boolean isAcrSummaryFile(Path file) {
        String fileName = file.getFileName().toString().toLowerCase(Locale.ROOT);
        return fileName.endsWith(".ots") || fileName.endsWith(".ost");
    }

    /**
     * Returns empty when the name has no "$x + $y" pair; the caller turns that into an exception.
     * Only the first pair in the name is used.
     */
    private static Optional<AcrSummaryFullBuyIn> parseAcrSummaryFullBuyInFromFileName(Path file) {
        Matcher matcher = ACR_SUMMARY_BUY_IN_FROM_NAME.matcher(file.getFileName().toString());
        if (matcher.find()) {
            return Optional.of(new AcrSummaryFullBuyIn(
                    new BigDecimal(matcher.group(1)),
                    new BigDecimal(matcher.group(2))
            ));
        }
        return Optional.empty();
    }

    private record AcrSummaryFullBuyIn(BigDecimal buyIn, BigDecimal rake) {
    }

    /**
     * Sorts the hands by game date and checks the earliest one. Returns true when every player in
     * it started with the same stack, for example 500, 500 and 500 give one distinct value. An
     * empty list makes get(0) throw.
     */
    public boolean isFirstGamePresent(List<PokerTrackerGame> hands) {
        List<PokerTrackerGame> sortedGames = hands.stream().sorted(Comparator.comparing(PokerTrackerGame::getGameDate)).toList();
        PokerTrackerGame firstTournamentGame = sortedGames.get(0);

        return firstTournamentGame.getGame().getPlayers().stream().map(Player::getInitialStack).distinct().count() == 1;
    }

    /**
     * Merges a file of back-to-back root documents into one session document in a new temporary
     * file. It keeps the first general block and every game block in file order. It returns empty
     * when no general block or no game is found, or on any exception. The caller owns the
     * temporary file and must delete it.
     */
    private static Optional<Path> normalizeRootBundleToSessionTemp(Path originalFile, String xml) {
        try {
            // The lookbehind and lookahead split only between a closing root tag and the next
            // opening root tag, dropping the whitespace between them. For example
            // "<root>A</root>\n<root>B</root>" gives two parts, each with its own tags.
            String[] roots = xml.split("(?<=</root>)\\s*(?=<root\\b)");
            if (roots.length == 0) return Optional.empty();

            String firstGeneral = null;
            List<String> allGames = new ArrayList<>();

            for (int i = 0; i < roots.length; i++) {
                String doc = roots[i].trim();
                if (doc.isEmpty()) continue;

                // general
                Matcher gm = GENERAL_BLOCK.matcher(doc);
                // Only the first general match in each part is read, and only the one from the
                // earliest part is kept.
                if (gm.find()) {
                    String g = gm.group(1);
                    if (firstGeneral == null) {
                        firstGeneral = g;
                    } else if (!normalizeWs(firstGeneral).equalsIgnoreCase(normalizeWs(g))) {
                        // Not fatal; keep the first but log for diagnostics
                        LOG.warn("Different <general> blocks detected across <root> parts in file {} (idx={}) — using the first one.",
                                originalFile, i);
                    }
                } else {
                    LOG.warn("Missing <general> in <root> idx={} for {}", i, originalFile);
                }

                // games
                Matcher games = GAME_BLOCK.matcher(doc);
                boolean foundAny = false;
                // Game blocks from all parts are appended in order, so their order in the merged
                // session follows their order in the file.
                while (games.find()) {
                    allGames.add(games.group());
                    foundAny = true;
                }
                if (!foundAny) {
                    LOG.warn("No <game> blocks found in <root> idx={} for {}", i, originalFile);
                }
            }

            if (firstGeneral == null || allGames.isEmpty()) {
                LOG.warn("Cannot build normalized <session>: general={}, games={} for {}",
                        firstGeneral != null, allGames.size(), originalFile);
                return Optional.empty();
            }

            // Build <session> content
            StringBuilder sb = new StringBuilder(4096);
            // The session code gets the current millisecond time, so repeated normalizations
            // produce different codes. The first general block's inner content is wrapped in a
            // fresh general element.
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                    .append("<session sessioncode=\"auto_").append(System.currentTimeMillis()).append("\">\n")
                    .append(" <general>\n")
                    .append(firstGeneral).append("\n")
                    .append(" </general>\n");

            for (String g : allGames) {
                sb.append(' ').append(g).append('\n');
            }
            sb.append("</session>\n");

            // createTempFile gives a unique name in the system temp directory, which lets parallel
            // imports not collide.
            Path tmp = java.nio.file.Files.createTempFile("ipoker_session_", ".xml");
            java.nio.file.Files.writeString(tmp, sb.toString(), java.nio.charset.StandardCharsets.UTF_8);
            return Optional.of(tmp);
        } catch (Exception e) {
            LOG.warn("Failed to normalize <root> bundle to <session> for {}: {}", originalFile, e.toString());
            return Optional.empty();
        }
    }

}
