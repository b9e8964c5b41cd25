/*
 * Splits a poker room history source (a text stream, a file whose charset is detected, or an Excel
 * workbook) into chunks of one hand or one tournament each, and hands every chunk to GameParser or
 * SummaryParser. All three constructors build the single LineScanner that both iterators and
 * summaryParseOld read from. Because that scanner is consumed as it is read, a second pass on the
 * same instance continues where the first stopped. parse drains the hand iterator, recovering from
 * hasNext failures through safeHasNext, while summaryParse drains a lazy summary iterator. For
 * Path-built parsers, the file name can supply a buy-in line that is prepended to the hand text.
 */
package com.jalviza.pokergamesparsers;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.elementsparser.GameIdParser;
import com.jalviza.pokergamesparsers.elementsparser.TournamentIdParser;
import com.jalviza.pokergamesparsers.scanner.ExcelScanner;
import com.jalviza.pokergamesparsers.scanner.LineScanner;
import com.jalviza.pokergamesparsers.scanner.ScannerLineScanner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a file parser
 */
public class FileParser implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(FileParser.class);

    /**
     * Line Scanner from Poker Room history file
     */
    LineScanner fileText;

    /** Source file path when available. */
    private Optional<Path> sourceFile = Optional.empty();

    /**
     * Parses the game ids from the hand history file
     */
    GameIdParser gameIdParser;

    /**
     * Parses the tournament ids from the Hand Summary file
     */
    TournamentIdParser tournamentIdParser;


    /**
     * Creates an instance of a file parser with the given hand history file
     *
     * @param in The Hand History InputStream File
     */
    public FileParser(InputStream in) {
        gameIdParser = new GameIdParser();
        tournamentIdParser = new TournamentIdParser();
        // The stream is always decoded as UTF-8 here, unlike the Path constructor, which detects
        // the charset from the file's bytes.
        fileText = new ScannerLineScanner(new Scanner(in, StandardCharsets.UTF_8));
    }

    /**
     * Creates an instance of a file parser with the given hand history file
     *
     * @param file The Hand History Path File
     */
    public FileParser(Path file) {
        gameIdParser = new GameIdParser();
        tournamentIdParser = new TournamentIdParser();
        fileText = new ScannerLineScanner(createScannerFromFile(file));
        // sourceFile is set only in this constructor, so the file-name buy-in enrichment in
        // addSourceMetadata applies only to parsers built from a Path.
        sourceFile = Optional.of(file);
    }


    public FileParser(XSSFWorkbook workbook) {
        gameIdParser = new GameIdParser();
        tournamentIdParser = new TournamentIdParser();
        // With an ExcelScanner, each nextLine call returns one blob holding every line of a hand,
        // which hasNext splits itself.
        fileText = new ExcelScanner(workbook);
    }

    public List<PokerTrackerGame> parse() {
        return parse(Optional.empty());
    }

    /**
     * Collects every hand the iterator yields. Any exception that escapes, including the
     * RuntimeException that next throws when only failures were recorded, is logged and turns the
     * whole result into an empty list, discarding hands already collected.
     */
    public List<PokerTrackerGame> parse(Optional<String> heroNickname) {
        try {
            List<PokerTrackerGame> results = new ArrayList<>();
            var iterator = parseTournaments(heroNickname);
            while (safeHasNext(iterator)) {
                results.add(iterator.next());
            }
            return results;
        } catch (Exception e) {
            LOG.error("Error during parsing: ", e);
            return List.of();
        }
    }

    /**
     * When hasNext throws, this logs the error and clears the iterator's buffered hand text and
     * recorded exception. It then calls hasNext again, which resumes reading from the scanner
     * position just past the failure.
     */
    public boolean safeHasNext(PokerHandsIterator iterator) {
        while (true) {
            try {
                return iterator.hasNext();
            } catch (Exception e) {
                LOG.error("Error during hasNext(), retrying: ", e);
                iterator.clearException();
            }
        }
    }

    /**
     * Parses Hand History, returning a PokerHandsIterator which wraps a list of PokerTrackerGame(s)
     *
     * @return PokerHandsIterator over the parsed PokerTrackerGame(s)
     */
    public PokerHandsIterator parseTournaments() {
        // Each call creates a new iterator over the same shared scanner, so a new iterator does
        // not restart the file.
        return new PokerHandsIterator(fileText);
    }

    /**
     * Parses Hand History, returning a PokerHandsIterator which wraps a list of PokerTrackerGame(s)
     *
     * @param heroNickname The "Hero"/player you are interested in, typically your account.
     * @return PokerHandsIterator over the parsed PokerTrackerGame(s)
     */
    public PokerHandsIterator parseTournaments(Optional<String> heroNickname) {
        return new PokerHandsIterator(fileText, heroNickname);
    }

    /**
     * Parses Hand History, returning a PokerHandsIterator which wraps a list of PokerTrackerGame(s)
     *
     * @param heroNickname The "Hero"/player you are interested in, typically your account.
     * @param pokerRoomRegionPreferences Preferred region per poker room
     * @return PokerHandsIterator over the parsed PokerTrackerGame(s)
     */
    public PokerHandsIterator parseTournaments(Optional<String> heroNickname, Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences) {
        return new PokerHandsIterator(fileText, heroNickname, pokerRoomRegionPreferences);
    }


    /**
     * Iterator that returns a list of PokerTrackerGames
     */
    public class PokerHandsIterator implements Iterator<PokerTrackerGame> {

        private final LineScanner scanner;
        /**
         * Buffers the lines of the hand being collected. It is replaced by a fresh list each time
         * a hand is parsed or fails; in Excel mode it holds the split blob.
         */
        private List<String> handText = new LinkedList<>();
        private Optional<String> heroNickname = Optional.empty();
        private Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences = Optional.empty();
        /**
         * The hand that next returns. It stays set until a later successful hasNext replaces it,
         * so calling next twice returns the same hand.
         */
        private PokerTrackerGame lastParsedHand = null;
        /**
         * The failure from the latest parse attempt; it is cleared by a success or by
         * clearException.
         */
        private Exception lastException = null;

        public PokerHandsIterator(LineScanner scanner) {
            this.scanner = scanner;
        }

        public PokerHandsIterator(LineScanner scanner, Optional<String> heroNickname) {
            this.scanner = scanner;
            this.heroNickname = heroNickname;
        }

        public PokerHandsIterator(LineScanner scanner, Optional<String> heroNickname, Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences) {
            this.scanner = scanner;
            this.heroNickname = heroNickname;
            this.pokerRoomRegionPreferences = pokerRoomRegionPreferences;
        }


        @Override
        public boolean hasNext() {
            // In text mode this becomes true after the first line read, so every non-blank line is
            // buffered. It only starts out false for the Excel branch.
            boolean gameStarted = false;
            while (scanner.hasNextLine()) {
                String lastLine;
                Optional<String> gameID;
                if (scanner instanceof ExcelScanner) {
                    // The blob is split into trimmed lines, and the game id is taken from its
                    // first line. lastLine stays empty, so the blank-line trigger below parses any
                    // blob that has at least two lines.
                    handText = Arrays.stream(scanner.nextLine().split("\n")).map(String::trim).toList();
                    lastLine = "";
                    // for excel each chunk is a blob holding all the lines of one hand
                    gameID = gameIdParser.parse(handText.get(0));
                } else {
                    // Line-break characters and every comma are removed before id parsing. For
                    // example, "Pot 1,250" becomes "Pot 1250".
                    lastLine = scanner.nextLine().replaceAll("\\r\\n|\\r|\\n", "").replace(",", "");
                    gameID = gameIdParser.parse(lastLine);
                    gameStarted = true;
                }
                // A "*** HEADER ***" line marks a hand boundary, so the buffered text is parsed
                // immediately.
                boolean betclicHandsSeperatorPresent = lastLine.equals("*** HEADER ***");
                boolean shouldCreateGame = (gameID.isPresent() && handText.size() <= 2) || !scanner.hasNextLine() || betclicHandsSeperatorPresent;
                if (shouldCreateGame) {
                    gameStarted = true;
                    // gameID with handText.size() <= 2 covers a Hand History that begins with a Tournament Summary followed by its hand
                }
                // A parse is attempted only when at least two lines are buffered and the current
                // line is blank, input has ended, or a boundary was detected. So a buffer of 12
                // lines followed by "" is parsed, while a single buffered line never is.
                boolean shouldTryToParseHandFromSavedText = handText.size() > 1 && (lastLine.equals("") || !scanner.hasNextLine() || shouldCreateGame);
                if (shouldTryToParseHandFromSavedText) {
                    GameParser gameParser = new GameParser(addSourceMetadata(handText), heroNickname, pokerRoomRegionPreferences);
                    try {
                        // If the parse succeeds, the current non-blank line seeds the next hand's
                        // buffer, since it may be that hand's first line, such as one carrying a
                        // new game id.
                        Optional<PokerTrackerGame> rawNewGame = gameParser.createPokerTrackerGameLightDangerous();
                        if (rawNewGame.isPresent()) {
                            handText = new LinkedList<>();
                            if (!lastLine.equals("")) {
                                handText.add(lastLine);
                            }
                            lastException = null;
                            lastParsedHand = rawNewGame.get();
                            return true;
                        }
                    } catch (Exception e) {
                        handText = new LinkedList<>();
                        if (!lastLine.equals("")) {
                            handText.add(lastLine);
                        }
                        lastException = e;
                    }
                }
                if (gameStarted && !lastLine.equals("")) {
                    handText.add(lastLine);
                }
            }
            // Once input runs out, this reports true only if some parse failed and no hand was
            // ever parsed, so that next rethrows that failure. Otherwise iteration ends.
            return lastException != null && lastParsedHand == null;
        }

        @Override
        public PokerTrackerGame next() {
            // Wraps the recorded failure in a RuntimeException only in the no-hand-ever-parsed
            // case. Otherwise it returns the hand stored by the last successful hasNext.
            if (lastException != null && lastParsedHand == null) {
                throw new RuntimeException(lastException);
            }
            return lastParsedHand;
        }

        public void clearException() {
            // Discards the partial hand whose parse led to the exception, so retrying does not
            // feed the same lines again.
            handText = new ArrayList<>();
            lastException = null;
        }
    }

    private List<String> addSourceMetadata(List<String> rawHandText) {
        // Enrichment happens only when the parser was built from a Path and some line contains
        // both "Game Hand #" and "Tournament #". Otherwise the list is returned as is.
        if (sourceFile.isEmpty() || rawHandText.stream().noneMatch(line -> line.contains("Game Hand #") && line.contains("Tournament #"))) {
            return rawHandText;
        }
        return parseAcrBuyIn(sourceFile.get().getFileName().toString()).map(buyIn -> {
            List<String> enriched = new ArrayList<>(rawHandText);
            // Formatting with Locale.US keeps a dot as the decimal separator. For example, a
            // buy-in of 5.5 becomes "Buy-In : $5.50 + $0.00" at index 0, ahead of the hand's own
            // lines.
            enriched.add(0, String.format(Locale.US, "Buy-In : $%.2f + $0.00", buyIn));
            return enriched;
        }).orElse(rawHandText);
    }

    /**
     * Tries a "BUYIN-<digits>" token first and reads the digits as cents, so "BUYIN-550" gives
     * 5.5. Otherwise "{FULLSTOP}" is turned into "." and the first "$amount" is taken, so
     * "$2{FULLSTOP}20" gives 2.2. Returns empty when neither pattern matches.
     */
    private Optional<Double> parseAcrBuyIn(String fileName) {
        Pattern buyInPattern = Pattern.compile("BUYIN-(\\d+)");
        Matcher matcher = buyInPattern.matcher(fileName);
        if (matcher.find()) {
            return Optional.of(Double.parseDouble(matcher.group(1)) / 100d);
        }

        Pattern dollarPattern = Pattern.compile("\\$([0-9]+(?:\\.[0-9]+)?)");
        matcher = dollarPattern.matcher(fileName.replace("{FULLSTOP}", "."));
        if (matcher.find()) {
            return Optional.of(Double.parseDouble(matcher.group(1)));
        }
        return Optional.empty();
    }

    /**
     * Splits the text at lines carrying a tournament id: each such line closes the previous chunk
     * and opens a new one. Lines before the first id line are ignored. On the last line, a non-id
     * line is appended to the final chunk before it is parsed, while a trailing id line is never
     * parsed as a chunk of its own.
     */
    @Deprecated
    public List<PokerTournament> summaryParseOld() {
        List<PokerTournament> listOfTournaments = new ArrayList<>();
        List<String> tournamentSubList = new ArrayList<>();

        boolean tournamentStarted = false;
        while (fileText.hasNextLine()) {
            String s = fileText.nextLine().replaceAll("\\r\\n|\\r|\\n", "").replace(",", "");
            Optional<String> tournamentId = tournamentIdParser.parse(s);
            boolean shouldCreateTournament = tournamentId.isPresent() || !fileText.hasNextLine();
            if (shouldCreateTournament) {
                tournamentStarted = true;
                if (tournamentSubList.size() > 0) {
                    if (!fileText.hasNextLine() && tournamentId.isEmpty()) {
                        tournamentSubList.add(s);
                    }
                    SummaryParser summaryParser = new SummaryParser(tournamentSubList);
                    Optional<PokerTournament> rawNewGame = summaryParser.createPokerTournament();
                    rawNewGame.ifPresent(listOfTournaments::add);
                    tournamentSubList = new ArrayList<>();
                }
            }
            if (tournamentStarted) {
                tournamentSubList.add(s);
            }
        }
        return listOfTournaments;
    }

    // mark: parse summary
    public List<PokerSummary> summaryParse() {
        // The lambda lets StreamSupport drain the lazy iterator sequentially into an unmodifiable
        // list. If hasNext ends in the failure-only state, next throws, and that RuntimeException
        // propagates out of this method.
        Iterable<PokerSummary> iteratorSupplier = () -> parseSummaries();
        return StreamSupport.stream(iteratorSupplier.spliterator(), false)
                .toList();
    }

    public Iterator<PokerSummary> parseSummaries() {
        return new PokerSummatiesIterator(fileText);
    }

    private class PokerSummatiesIterator implements Iterator<PokerSummary> {
        private final LineScanner scanner;
        private List<String> text = new LinkedList<>();

        private PokerSummary lastParsedSummary = null;
        private Exception lastException = null;

        public PokerSummatiesIterator(LineScanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public boolean hasNext() {
            // Starts as true when a previous call left a boundary line in the buffer, so the
            // summary begun there keeps collecting.
            boolean summaryStarted = !text.isEmpty();
            while (scanner.hasNextLine()) {

                String lastLine = scanner.nextLine().replaceAll("\\r\\n|\\r|\\n", "").replace(",", "");

                // AmericasCardroom / WinningPokerNetwork summaries come as a single JSON line
                if (
                        text.isEmpty() &&
                                lastLine.trim().startsWith("{") &&
                                (lastLine.contains("\"site_name\":\"AmericasCardroom\"") ||
                                 lastLine.contains("\"network_name\":\"WinningPokerNetwork\""))
                ) {
                    // A JSON summary line that arrives with an empty buffer is parsed on its own.
                    // If that yields nothing or throws, the line still falls through to the
                    // tournament-id handling below; after a throw, the buffer is emptied first.
                    text.add(lastLine);
                    SummaryParser summaryParser = new SummaryParser(text);
                    try {
                        Optional<PokerSummary> rawNewSummary = summaryParser.createPokerTournamentSummaryDangerous();
                        if (rawNewSummary.isPresent()) {
                            text = new LinkedList<>();
                            lastException = null;
                            lastParsedSummary = rawNewSummary.get();
                            return true;
                        }
                    } catch (Exception e) {
                        lastException = e;
                        text = new LinkedList<>();
                    }
                }

                Optional<String> tournamentId = tournamentIdParser.parse(lastLine);
                // fileText is the same scanner this iterator reads, because parseSummaries is the
                // only place that builds it. So this is true on an id line or on the last line.
                boolean shouldCreateSummary = tournamentId.isPresent() || !fileText.hasNextLine();

                // A parse needs more than three buffered lines, a boundary, and an already started
                // summary. For example, three lines buffered at the next id line are not parsed;
                // the block below just replaces them.
                boolean shouldTryToParseSummaryFromSavedText = text.size() > 3 && shouldCreateSummary && summaryStarted;
                if (shouldTryToParseSummaryFromSavedText) {
                    // At end of input, the final line belongs to the current summary. Otherwise
                    // the id line starts the next summary and is kept out of this one.
                    if (!fileText.hasNextLine()) {
                        text.add(lastLine);
                    }

                    // if the collected text contains a game id, it is a hand history rather than a summary
                    Optional<String> gameId = gameIdParser.parse(text);
                    // Returning false here ends iteration at the first chunk that contains a game
                    // id, so nothing after it is read as a summary.
                    if (gameId.isPresent()) {
                        return false;
                    }

                    SummaryParser summaryParser = new SummaryParser(text);
                    try {
                        Optional<PokerSummary> rawNewSummary = summaryParser.createPokerTournamentSummaryDangerous();
                        if (rawNewSummary.isPresent()) {
                            text = new LinkedList<>();
                            if (!lastLine.equals("")) {
                                text.add(lastLine);
                            }
                            lastException = null;
                            lastParsedSummary = rawNewSummary.get();
                            return true;
                        }
                    } catch (Exception e) {
                        lastException = e;
                    }
                    text = new LinkedList<>();
                    text.add(lastLine);
                }

                // Each boundary line starts a new buffer that holds only itself, dropping any
                // earlier lines that never reached the size threshold. Other non-blank lines are
                // buffered only after a summary has started.
                if (shouldCreateSummary) {
                    summaryStarted = true;
                    text = new LinkedList<>();
                    text.add(lastLine);
                } else if (summaryStarted && !lastLine.equals("")) {
                    text.add(lastLine);
                }
            }
            // Uses the same end rule as the hand iterator: true only when a failure was recorded
            // and no summary was ever parsed.
            return lastException != null && lastParsedSummary == null;
        }

        @Override
        public PokerSummary next() {
            if (lastException != null && lastParsedSummary == null) {
                throw new RuntimeException(lastException);
            }
            return lastParsedSummary;
        }
    }

    /**
     * Creates a Scanner for the given file, using the charset detected from its first bytes
     *
     * @param path The file path
     * @return A Scanner that has the detected charset
     */
    public Scanner createScannerFromFile(Path path) {
        try (FileInputStream fis = new FileInputStream(path.toFile());) {
            // Only the first 1000 bytes are used to detect the charset. A new Scanner then reads
            // the whole file with the detected charset name, or with UTF-8 when the detector
            // reports none.
            byte[] bytes = fis.readNBytes(1000);
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(bytes);
            detector.dataEnd();
            String detectedCharset = detector.getDetectedCharset();
            return new Scanner(path.toFile(), detectedCharset != null ? detectedCharset : StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LOG.error("Unable to create reader from input stream: {}", e.getLocalizedMessage());
            // Any failure is logged and rethrown unchecked, so the Path constructor fails rather
            // than producing a parser without a scanner.
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts an input stream of text into a collection of strings, using a BufferedReader
     *
     * @param in The InputStream of the file
     * @return List of strings, each string represents a line from the file
     */
    public static List<String> readFromFile(InputStream in) {
        try (
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ) {
            // The whole stream is buffered in memory, and detection runs over all of its bytes,
            // not just a prefix.
            IOUtils.copy(in, baos);
            byte[] bytes = baos.toByteArray();
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(bytes);
            detector.dataEnd();
            String detectedCharset = detector.getDetectedCharset();

            try (
                    ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
                    InputStreamReader inputStream = new InputStreamReader(bin, detectedCharset != null ? detectedCharset : StandardCharsets.UTF_8.name());
                    BufferedReader reader = new BufferedReader(inputStream);
            ) {
                // Each line has line breaks and commas removed, the same normalization the
                // iterators apply. Any failure yields an empty list instead of an exception.
                return reader.lines()
                        .map(s -> s.replaceAll("\\r\\n|\\r|\\n", "").replace(",", ""))
                        .collect(Collectors.toList());
            }

        } catch (Exception e) {
            LOG.error("Unable to create reader from input stream: {}", e.getLocalizedMessage());
            return List.of();
        }
    }

    @Override
    public void close() throws Exception {
        // Closes the single scanner that every iterator and parse method of this instance reads
        // from.
        this.fileText.close();
    }
}
