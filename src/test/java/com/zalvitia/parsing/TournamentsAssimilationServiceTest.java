/*
 * Parses sample PokerStars files with FileParsingService and feeds the results to
 * TournamentsAssimilationService, over a real database built by the Guice and Flyway modules under
 * a temporary user.home. The tests read the outcome through the tournament and prototype
 * repositories. The first test checks that assimilating the same hands twice leaves the
 * tournament's prototype unchanged. The second checks that two differing summaries of one
 * tournament in one batch settle it into a stored tournament and leave no prototype.
 */
package com.zalvitia.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.parsing.data.ParsedSummaries;
import com.zalvitia.parsing.data.ParsingResult;
import com.zalvitia.tournaments.TournamentPrototypesRepository;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.data.PokerTournamentPrototype;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TournamentsAssimilationServiceTest {

    /**
     * Relative path, so the tests must run from the project root.
     */
    private static final Path SAMPLES = Path.of("src/test/resources/hh/pokerstars");
    private static final HHFileParsingImportType TYPE = HHFileParsingImportType.FOLDER_IMPORT;

    @TempDir
    Path home;

    private String userHome;
    private Injector injector;
    private FileParsingService parsingService;
    private TournamentsAssimilationService assimilationService;

    @BeforeEach
    void setUp() {
        userHome = System.getProperty("user.home");
        // Pointing user.home at the temp folder before building the injector keeps anything the
        // modules place under the home directory in it; tearDown puts the real value back.
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        parsingService = injector.getInstance(FileParsingService.class);
        assimilationService = injector.getInstance(TournamentsAssimilationService.class);
    }

    /**
     * Closes the pooled DataSource before user.home is restored; the cast assumes GuiceModule
     * binds a BasicDataSource.
     */
    @AfterEach
    void tearDown() throws Exception {
        ((BasicDataSource) injector.getInstance(DataSource.class)).close();
        System.setProperty("user.home", userHome);
    }

    /**
     * Parses one sample file as a folder import and returns its parsing results.
     */
    private List<ParsingResult> parseHands(String file) {
        return parsingService.createGamesFromHistoryFile(SAMPLES.resolve(file), 0, TYPE);
    }

    @Test
    void handsParsedAgainAreNotCountedTwiceInTheirPrototype() {
        // blockingSubscribe waits for the assimilation to complete, so the repository reads below
        // see its result.
        assimilationService.assimilateParsingResults(parseHands("T3500000002-hands.txt")).blockingSubscribe();
        // The prototype holding the hands of tournament 3500000002 is read by taking the first
        // element found.
        PokerTournamentPrototype first = injector.getInstance(TournamentPrototypesRepository.class)
                .findAllWithHands(List.of("3500000002")).iterator().next();

        // a hand-history file is parsed again when the room has written more hands into it
        assimilationService.assimilateParsingResults(parseHands("T3500000002-hands.txt")).blockingSubscribe();
        PokerTournamentPrototype again = injector.getInstance(TournamentPrototypesRepository.class)
                .findAllWithHands(List.of("3500000002")).iterator().next();

        // Equal game counts and chips won show that the hands were merged, not added a second
        // time.
        assertEquals(first.getGames().size(), again.getGames().size());
        assertEquals(first.getChipsWon(), again.getChipsWon());
    }

    @Test
    void prototypeIsSettledWhenTwoSummariesOfItArriveInOneBatch() {
        assimilationService.assimilateParsingResults(parseHands("T3500000001-hands.txt")).blockingSubscribe();
        // The cast assumes a summary file yields ParsedSummaries.
        ParsedSummaries summaries = (ParsedSummaries) parsingService.createSummariesFromFile(SAMPLES.resolve("T3500000001-summary.txt"), TYPE);
        // e.g. the summary written in the hand history and the summary file of the same tournament
        PokerSummary summary = summaries.summaries().get(0);
        // Same file and tournament, but cash winnings one higher, so the two summaries differ.
        ParsedSummaries other = new ParsedSummaries(summaries.file(), List.of(summary.copy().withCashWinnings(summary.getCashWinnings().add(BigDecimal.ONE))));

        // Both summaries go in one call; the prototype must become a stored tournament, leaving a
        // prototype count of 0.
        assimilationService.assimilateParsingResults(List.of(summaries, other)).blockingSubscribe();

        assertTrue(injector.getInstance(TournamentsRepository.class).isTournamentPresent("3500000001"));
        assertEquals(0, injector.getInstance(TournamentPrototypesRepository.class).count());
    }
}
