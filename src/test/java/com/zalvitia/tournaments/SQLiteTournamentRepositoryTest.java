/*
 * Tests the tournament repository on a fresh database for each test, created by Guice and Flyway
 * under a temporary user.home. A sample PokerStars tournament is parsed from its hands and summary
 * files, saved, and then found again by id, by start date interval, by buy-in and by username
 * restricted to a room. Copies of the sample with new ids and shifted dates give the aggregate
 * queries several tournaments to count.
 */
package com.zalvitia.tournaments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GameBuyInFilter;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.parsing.FileParsingService;
import com.zalvitia.parsing.data.ParsedHands;
import com.zalvitia.parsing.data.ParsedSummaries;
import com.zalvitia.tournaments.data.PokerTournamentPrototype;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The raw SimpleFieldFilter with a room column is built without type arguments, hence the
 * suppressed warnings.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class SQLiteTournamentRepositoryTest {

    private static final Path SAMPLES = Path.of("src/test/resources/hh/pokerstars");

    @TempDir
    Path home;

    private String userHome;
    private Injector injector;
    private TournamentsRepository repository;

    @BeforeEach
    void setUp() {
        // Saved so tearDown can restore the caller's home after each test.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        repository = injector.getInstance(TournamentsRepository.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        ((BasicDataSource) injector.getInstance(DataSource.class)).close();
        System.setProperty("user.home", userHome);
    }

    private PokerTournament parseSampleTournament() {
        FileParsingService parsingService = injector.getInstance(FileParsingService.class);
        // The hands file yields a list, and only its first parsed result is used.
        ParsedHands hands = (ParsedHands) parsingService.createGamesFromHistoryFile(
                SAMPLES.resolve("T3500000001-hands.txt"), 0, HHFileParsingImportType.DRAG_AND_DROP_IMPORT).get(0);
        ParsedSummaries summaries = (ParsedSummaries) parsingService.createSummariesFromFile(
                SAMPLES.resolve("T3500000001-summary.txt"), HHFileParsingImportType.DRAG_AND_DROP_IMPORT);
        // The tournament is built from the hands and then completed with the first summary of the
        // summary file.
        return PokerTournamentPrototype.create(hands.hands()).finalizePrototype(summaries.summaries().get(0));
    }

    // Shifts start and end by the same amount, so the copy keeps the original's duration but gets
    // its own id.
    private static PokerTournament copy(PokerTournament tournament, String id, Duration later) {
        return tournament.copy().withTournamentId(PokerTournamentId.create(id))
                .withStartDate(tournament.getStartDate().plus(later))
                .withEndDate(tournament.getEndDate().plus(later));
    }

    private List<PokerTournament> find(GamesFilter filter) {
        return repository.findAll(List.of(filter));
    }

    @Test
    void savedTournamentIsFoundByIdDateAndBuyIn() {
        PokerTournament tournament = parseSampleTournament();
        repository.saveAllWithHands(List.of(tournament));

        PokerTournament found = repository.findTournamentById("3500000001").orElseThrow();
        assertEquals(tournament.getGames().size(), found.getGames().size());
        // Only whole seconds are compared, so sub-second precision lost in storage does not fail
        // the test.
        assertEquals(tournament.getStartDate().getEpochSecond(), found.getStartDate().getEpochSecond());
        // compareTo ignores scale, so 5 and 5.00 count as the same buy-in.
        assertEquals(0, tournament.getBuyIn().compareTo(found.getBuyIn()));
        assertEquals(tournament.getCurrency(), found.getCurrency());
        assertEquals(tournament.getHeroFinishPosition(), found.getHeroFinishPosition());

        Instant start = tournament.getStartDate();
        // an interval without an end takes everything from its start
        assertEquals(1, find(new SimpleFieldFilter<>(PokerTournamentTable.TOURNAMENTS.START_DATE, FilterOperation.IN_INTERVAL,
                start.minusSeconds(3600), Optional.empty())).size());

        // A missing rake is treated as zero for the buy-in filters below.
        BigDecimal rake = tournament.getRake().orElse(BigDecimal.ZERO);
        // Same amount at scale 4; the EQUALS_TO filter must still match, so comparison is by
        // value, not by text.
        FullBuyIn sameBuyInOtherScale = FullBuyIn.create(tournament.getBuyIn().setScale(4), rake, tournament.getCurrency());
        // One unit more than the real buy-in must match nothing.
        FullBuyIn otherBuyIn = FullBuyIn.create(tournament.getBuyIn().add(BigDecimal.ONE), rake, tournament.getCurrency());
        assertEquals(1, find(new GameBuyInFilter(sameBuyInOtherScale, FilterOperation.EQUALS_TO, Optional.empty())).size());
        assertEquals(0, find(new GameBuyInFilter(otherBuyIn, FilterOperation.EQUALS_TO, Optional.empty())).size());

        // a username of the Username box keeps to its room
        repository.saveAll(List.of(copy(tournament, "3500000201", Duration.ofHours(1)).copy().withPokerRoom(PokerRoom.ACR)));
        // Restricting the username by room through POKER_ROOM must return only the ACR copy.
        assertEquals(List.of("3500000201"), find(new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.GAME_USERNAME,
                FilterOperation.EQUALS_TO, tournament.getGameUsername(), Optional.of(PokerRoom.ACR),
                PokerTournamentTable.TOURNAMENTS.POKER_ROOM)).stream().map(t -> t.getTournamentId().getId()).toList());
    }

    @Test
    void daysPlayedAreCounted() {
        PokerTournament tournament = parseSampleTournament();
        // The original is saved with its hands, and the two copies are saved without them.
        repository.saveAllWithHands(List.of(tournament));
        // Both copies fall a day after the original, one hour apart, so three tournaments are
        // spread over two distinct days.
        repository.saveAll(List.of(copy(tournament, "3500000101", Duration.ofDays(1)),
                copy(tournament, "3500000102", Duration.ofDays(1).plusHours(1))));

        // With no filters, all three tournaments go into one entry.
        List<InfoBoxEntry> entries = repository.aggregateToInfoBoxEntries(List.of());
        assertEquals(1, entries.size());
        assertEquals(3, entries.get(0).getTournamentsPlayed());
        assertEquals(2, entries.get(0).getDaysPlayed());
        // The time taken must be positive, not merely present.
        assertTrue(entries.get(0).getSecondsTaken() > 0);
    }

    @Test
    void aStartTimeIsFoundAmongSeveralTournaments() {
        PokerTournament tournament = parseSampleTournament();
        repository.saveAll(List.of(tournament, copy(tournament, "3500000301", Duration.ofHours(1))));

        // Only checks that a start time comes back when two tournaments are stored, one hour
        // apart.
        assertNotNull(repository.findStartTime(List.of()));
    }
}
