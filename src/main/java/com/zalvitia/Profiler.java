/*
 * Opens a JavaFX window whose buttons each run one copy, parsing, crawling, equity,
 * hand-evaluation or initialisation job and print its timing and memory figures. Services come
 * from one Guice injector built in start. Every handler passes its job as an Observable to
 * measureStats, which blocks until the single result arrives, samples runtime memory before and
 * after, and returns a StatsResult that the handler writes into the shared text node.
 */
package com.zalvitia;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.gamesimport.FileSystemProvider;
import com.zalvitia.gamesimport.GamesImportSaga;
import com.zalvitia.handhistory.HandHistoryMigrationService;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.summary.SummaryMigrationService;
import com.zalvitia.tournaments.TournamentsRepository;
import com.jalviza.divat.AllInEquity;
import com.jalviza.divat.AllInEquityRust;
import com.jalviza.divat.HandEvaluator;
import com.jalviza.domain.game.Check;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.fsm.GameFsm;

import io.reactivex.Observable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Profiler extends Application {
    private static final Logger LOG = LoggerFactory.getLogger(Profiler.class);


    static {
        // Prism reads these when the JavaFX toolkit starts. Because main lives in this class, the
        // static initializer has already run by then; the two settings turn off HiDPI scaling and
        // LCD subpixel text.
        System.setProperty("prism.allowhidpi", "false");
        System.setProperty("prism.lcdtext", "false");
    }

    /**
     * The handlers write their output here. It is assigned near the end of start, before the stage
     * is shown, so it is set by the time any click can fire.
     */
    Text text;

    @Override
    public void start(Stage stage) {
        LOG.info("Starting profiling");
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule());

        GamesImportSaga gamesImportSaga = injector.getInstance(GamesImportSaga.class);
        HandHistoryMigrationService handHistoryMigrationService = injector.getInstance(HandHistoryMigrationService.class);
        SummaryMigrationService summaryMigrationService = injector.getInstance(SummaryMigrationService.class);
        FileSystemProvider fileSystemProvider = injector.getInstance(FileSystemProvider.class);
        RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService = injector.getInstance(RecursiveTxtFilesCrawlerService.class);
        TournamentsRepository tournamentsRepository = injector.getInstance(TournamentsRepository.class);
        handHistoryMigrationService.toggleSpeedOfImport(true);

        Path rootPath = Paths.get(fileSystemProvider.getRootHhDirectory());

        Button copyFiles = new Button("Copy");
        copyFiles.setOnMouseClicked(event -> {
            Path pathToBunchOfFiles = Path.of("C:\\Users\\sampleuser\\Documents\\HH\\8");
            HandHistoriesSource handHistoriesSource = HandHistoriesSource.create(pathToBunchOfFiles);


            // The pair tags this copy run with a fresh random UUID and a one-element source list,
            // and toObservable lets measureStats block on its value.
            Observable<Integer> copyFilesObservable = gamesImportSaga.copyFilesFromSources(Pair.with(UUID.randomUUID(), List.of(handHistoriesSource))).toObservable();
            StatsResult<Integer> result = measureStats(copyFilesObservable);

            text.setText(result.toString());
        });


        Button parseFull = new Button("Full parse");
        parseFull.setOnMouseClicked(event -> {
            // Hand-history migration runs first, and summary migration starts from each item it
            // emits, so the timed figure covers both stages in sequence.
            Observable<FilesParsingResult> fullParsing = Observable.just(rootPath)
                    .flatMap(p -> handHistoryMigrationService.migrate(List.of(rootPath)))
                    .flatMapSingle(p -> summaryMigrationService.migrate(List.of(rootPath)));

            StatsResult<FilesParsingResult> result = measureStats(fullParsing);

            text.setText(result.toString());
        });

        Button parseHands = new Button("Parse hands");
        parseHands.setOnMouseClicked(event -> {
            Observable<FilesParsingResult> migrate = handHistoryMigrationService.migrate(List.of(rootPath));

            StatsResult<FilesParsingResult> result = measureStats(migrate);

            text.setText(result.toString());
        });

        Button parseSummaries = new Button("Parse summaries");
        parseSummaries.setOnMouseClicked(event -> {
            Observable<FilesParsingResult> migrate = summaryMigrationService.migrate(List.of(rootPath)).toObservable();

            StatsResult<FilesParsingResult> result = measureStats(migrate);

            text.setText(result.toString());
        });

        Button collectFiles = new Button("Collect files");
        collectFiles.setOnMouseClicked(event -> {
            // count turns however many files the crawl yields into one Long, which is the single
            // item measureStats needs; for example, 1200 crawled files show as Result: 1200.
            Observable<Long> migrate = recursiveTxtFilesCrawlerService.extractFromPaths(List.of(rootPath)).count().toObservable();

            StatsResult<Long> result = measureStats(migrate);

            text.setText(result.toString());
        });

        Button evCalculation = new Button("Calculate EVs");
        evCalculation.setOnMouseClicked(event -> {

            // Each game of each returned tournament is replayed through a GameFsm and given a
            // fresh AllInEquity. Only the count of results is reported, so the time covers the EV
            // computation itself.
            Observable<Long> longObservable = Observable.fromIterable(tournamentsRepository.findAllWithHands(List.of()))
                    .flatMap(t -> Observable.fromIterable(t.getGames()))
                    .map(g -> {
                        GameFsm game = GameFsm.create(g.getGame());
                        AllInEquity instance = new AllInEquity();
                        return instance.calculateAllInAdjustedEV(game);
                    }).count().toObservable();


            StatsResult<Long> result = measureStats(longObservable);

            text.setText(result.toString());
        });

        Button handEvaluation = new Button("Evaluate hands");
        handEvaluation.setOnMouseClicked(event -> {
            // Builds 10,000 demo games with two checks before each card: a random flop from
            // generateCardString, then 6s on the turn and 8h on the river. count reduces the run
            // to one Long, 10000.
            Observable<Long> longObservable = Observable.range(0, 10_000)
                    .map(i -> {
                        GameFsm mockGame = GameFsm.createDemoBotGame()
                                .publish(new Check(), new Check(), new OpenFlop(generateCardString()),
                                        new Check(), new Check(), new OpenCard("6s"),
                                        new Check(), new Check(), new OpenCard("8h"));

                        return HandEvaluator.currentPlayerHandsEvaluation(mockGame);
                    })
                    .count()
                    .toObservable();


            StatsResult<Long> result = measureStats(longObservable);

            text.setText(result.toString());
        });

        Button init = new Button("Init rust:");
        init.setOnMouseClicked(event -> {

            // Times 10,000 calls to AllInEquityRust.getInstance, so the figure is the total cost
            // of obtaining it repeatedly.
            Observable<Long> longObservable = Observable.range(0, 10_000)
                    .map(i -> AllInEquityRust.getInstance())
                    .count()
                    .toObservable();


            StatsResult<Long> result = measureStats(longObservable);

            text.setText(result.toString());
        });

        HBox buttonsBox = new HBox(copyFiles, parseFull, parseHands, parseSummaries, collectFiles, evCalculation, handEvaluation, init);
        buttonsBox.setSpacing(17D);

        text = new Text();

        VBox mainBox = new VBox(buttonsBox, text);
        mainBox.setPadding(new Insets(17));
        mainBox.setSpacing(17D);

        Scene scene = new Scene(mainBox);
        stage.setScene(scene);
        stage.setMinWidth(250);
        stage.setMinHeight(250);
        stage.show();
    }

    @Override
    public void stop() {
    }


    /**
     * Builds a three-card flop string such as "3d7c9h". Each rank is nextInt(8) + 2, so it falls
     * in 2..9. Each suit is redrawn until it is unused and the card is neither 6s nor 8h. Distinct
     * suits keep the three cards apart, and the loop always ends because at most two suits are
     * taken and one more can be ruled out.
     */
    public static String generateCardString() {
        StringBuilder cardBuilder = new StringBuilder();
        Set<String> generatedSuits = new HashSet<>();
        Random random = new Random();
        int maxNumber = 9;
        int minNumber = 2;

        for (int i = 0; i < 3; i++) {
            int number = random.nextInt(maxNumber - minNumber + 1) + minNumber;
            String suit;

            do {
                suit = getRandomSuit(random);
            } while (generatedSuits.contains(suit) || (number + suit).matches("6s|8h")); // dealt as turn and river

            cardBuilder.append(number).append(suit);
            generatedSuits.add(suit);
        }

        return cardBuilder.toString();
    }

    public static String getRandomSuit(Random random) {
        String[] suits = {"d", "s", "c", "h"};
        int index = random.nextInt(suits.length);
        return suits[index];
    }

    /**
     * Blocks the calling thread, so the observable must emit exactly one item. RxJava throws
     * NoSuchElementException if it completes empty and IllegalArgumentException if it emits more.
     * Memory is sampled outside the timed span, which keeps sampling cost out of the time.
     */
    public static <T> StatsResult<T> measureStats(Observable<T> observable) {
        long initialHeapUsage = getHeapMemoryUsage();
        long initialRamUsage = getRAMUsage();

        long startTime = System.nanoTime();

        T result = observable.blockingSingle();

        long endTime = System.nanoTime();

        long finalHeapUsage = getHeapMemoryUsage();
        long finalRamUsage = getRAMUsage();

        // Converts nanoseconds to milliseconds and keeps the fraction; for example, 2_500_000 ns
        // gives 2.5 ms. Either delta can be negative if the collector freed memory during the run.
        double calculationTimeMillis = (endTime - startTime) / 1_000_000.0;

        StatsResult<T> tStatsResult = new StatsResult<>(result, calculationTimeMillis, finalHeapUsage - initialHeapUsage, finalRamUsage - initialRamUsage);

        // Requested after the figures are taken, so garbage from this run is less likely to
        // inflate the next button's heap delta.
        Runtime.getRuntime().gc();

        return tStatsResult;
    }

    /**
     * Gives the heap in use; for example, 512 MB reserved with 200 MB free gives 312 MB.
     */
    private static long getHeapMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * Measures only the heap currently reserved by the JVM, so its delta moves only when the heap
     * grows or shrinks.
     */
    private static long getRAMUsage() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory();
    }

    public static class StatsResult<T> {
        private T result;
        private double calculationTimeMillis;
        private long heapUsageDifference;
        private long ramUsageDifference;

        public StatsResult(T result, double calculationTimeMillis, long heapUsageDifference, long ramUsageDifference) {
            this.result = result;
            this.calculationTimeMillis = calculationTimeMillis;
            this.heapUsageDifference = heapUsageDifference;
            this.ramUsageDifference = ramUsageDifference;
        }

        @Override
        public String toString() {
            // RxJava 2 forbids null items, so result is non-null here. The time prints with six
            // decimals and the byte deltas as whole numbers.
            return String.format(
                    "Time taken: %f ms\nHeap delta: %d B\nRam delta: %d B\nResult: %s",
                    calculationTimeMillis, heapUsageDifference, ramUsageDifference, result.toString());
        }
    }

    /**
     * launch() starts the calling Application subclass, Profiler, and returns only after the
     * application exits.
     */
    public static void main(String[] args) {
        launch();
    }
}
