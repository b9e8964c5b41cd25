/*
 * Builds a tournament history from generated PokerStars samples and runs it through the
 * dispatcher, store and history, filter and order sagas to check paging, ordering, the date
 * filter, opening a tournament, hand replay and equities. A one-time setup writes 25 renamed
 * copies of two sample tournaments plus one all-in tournament to a temporary home, imports them
 * with DragAndDropSaga and wires a fixed clock into the injector. Every store change is handed to
 * the three sagas in turn on one single-threaded scheduler and then queued, and publishAndAwait
 * drains that queue to wait for the result actions of a request. The tests share this one store
 * without a declared order, so a test that changes ordering sets it back.
 */
package com.zalvitia.handhistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.zalvitia.Environment;
import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.dragdrop.DragAndDropSaga;
import com.zalvitia.filtering.FiltersSaga;
import com.zalvitia.filtering.actions.AddDateFilter;
import com.zalvitia.filtering.actions.FilterValuesLoaded;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.main.ApplicationReducer;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.ordering.OrderSaga;
import com.zalvitia.ordering.actions.SetOrdering;
import com.zalvitia.ordering.data.GameStartDateOrder;
import com.zalvitia.time.ClockService;
import com.zalvitia.tournaments.gui.replayer.HandReplayer;
import com.zalvitia.tournaments.gui.replayer.ReplayedHandState;
import com.zalvitia.tournaments.gui.replayer.ReplayerEquityCalculator;
import com.zalvitia.tournaments.gui.replayer.ReplayerEquityService;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestGamesForTournament;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestNextPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentGamesLoaded;
import com.zalvitia.tournaments.gui.tournamenttree.actions.TournamentsPageLoaded;
import com.jalviza.domain.game.Call;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.Raise;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tournament history as the program joins it: dispatcher, store with the application reducer, the history, filters
 * and order sagas, and the SQLite repository holding tournaments imported from sample hand histories.
 * 25 tournaments are made from the two PokerStars samples (hands and summary), one per day from 2023-12-20 (odd ones
 * with the $5 buy-in), plus one with a 3-way all-in hand on 2024-01-17. "Today" is 2024-01-20.
 */
class TournamentsHistoryTest {

    /**
     * 25 copies plus the all-in tournament make 26 tournaments, which span one full page of 20 and
     * a second page of 6.
     */
    private static final int COPIES = 25;
    private static final LocalDate FIRST_DAY = LocalDate.of(2023, 12, 20);
    private static final String ALL_IN_TOURNAMENT = "3500000003";

    private static Path home;

    private static String userHome;
    private static Dispatcher dispatcher;
    private static Store store;
    private static final BlockingQueue<Store.StateChange> changes = new LinkedBlockingQueue<>();
    private static final CompositeDisposable disposables = new CompositeDisposable();

    @BeforeAll
    static void importSamples() throws Exception {
        home = Files.createTempDirectory("history-test");
        userHome = System.getProperty("user.home");
        // user.home is redirected to the temporary directory for the whole run; stop puts the
        // saved value back.
        System.setProperty("user.home", home.toString());

        Path samples = Files.createDirectories(home.resolve("samples"));
        for (int n = 0; n < COPIES; n++) {
            // Copies alternate between the two templates: n even uses the id ending in 1, n odd
            // the id ending in 2.
            String template = "350000000" + (n % 2 + 1);
            String day = FIRST_DAY.plusDays(n).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
            for (String file : List.of("/hh/pokerstars/T" + template + "-hands.txt",
                    (n % 2 == 0 ? "/hh/pokerstars/T" : "/history/T") + template + "-summary.txt")) {
                // Each copy gets its own tournament id, hand numbers and date; for n = 3 the
                // template id becomes 3600000003, "Hand #2500000" becomes "Hand #2603" and
                // 2024/01/16 becomes 2023/12/23.
                String text = read(file).replace(template, tournamentId(n))
                        .replace("Hand #2500000", "Hand #26" + String.format("%02d", n))
                        .replace(n % 2 == 0 ? "2024/01/15" : "2024/01/16", day);
                // The output file name gets the same id swap as the contents, so no copy
                // overwrites another.
                Files.writeString(samples.resolve(Path.of(file).getFileName().toString().replace(template, tournamentId(n))), text);
            }
        }
        // The all-in tournament is copied unchanged and keeps its own id and date.
        for (String file : List.of("T" + ALL_IN_TOURNAMENT + "-hands.txt", "T" + ALL_IN_TOURNAMENT + "-summary.txt")) {
            Files.writeString(samples.resolve(file), read("/history/" + file));
        }

        FixedClock clock = new FixedClock();
        // The override puts the one FixedClock instance behind both ClockService and
        // ClockProvider, so "this month" and day boundaries follow the fixed date instead of the
        // real clock.
        Injector injector = Guice.createInjector(Modules.override(new GuiceModule(), new FlywayModule()).with(binder -> {
            binder.bind(ClockService.class).toInstance(clock);
            binder.bind(ClockProvider.class).toInstance(clock);
        }));
        // blockingLast blocks until the import stream completes, so every sample is in the
        // repository before any test runs.
        injector.getInstance(DragAndDropSaga.class).parseForData(List.of(samples)).blockingLast();

        dispatcher = injector.getInstance(Dispatcher.class);
        store = new Store(Environment.createInitialState(), new ApplicationReducer());
        TournamentsHistorySaga historySaga = injector.getInstance(TournamentsHistorySaga.class);
        FiltersSaga filtersSaga = injector.getInstance(FiltersSaga.class);
        OrderSaga orderSaga = injector.getInstance(OrderSaga.class);
        disposables.addAll(
                dispatcher.observe().subscribe(store::apply),
                store.observe().observeOn(Schedulers.single()).subscribe(change -> {
                    historySaga.update(change.getAction(), change.getState());
                    filtersSaga.update(change.getAction(), change.getState());
                    orderSaga.update(change.getAction(), change.getState());
                    changes.add(change);
                }));
    }

    @AfterAll
    static void stop() throws Exception {
        disposables.dispose();
        FileUtils.deleteDirectory(home.toFile());
        System.setProperty("user.home", userHome);
    }

    @Test
    void pagesHoldTheTournamentsInTheChosenOrder() throws Exception {
        // Oldest first is the 25 copies by day and then the all-in tournament of 2024-01-17, which
        // is later than the last copy (2024-01-13).
        List<String> oldestFirst = oldestFirst();
        List<String> newestFirst = new ArrayList<>(oldestFirst);
        Collections.reverse(newestFirst);

        assertEquals(oldestFirst.subList(0, 20),
                pageIds(publishAndAwait(new RequestRefresh(), TournamentsPageLoaded.class, FilterValuesLoaded.class)));
        // pageIds reads only the first entry of getLoadedPages, so the test expects that entry to
        // hold the 21st to 26th tournaments after RequestNextPage.
        assertEquals(oldestFirst.subList(20, 26),
                pageIds(publishAndAwait(new RequestNextPage(), TournamentsPageLoaded.class)));

        ApplicationState state = publishAndAwait(new SetOrdering(new GameStartDateOrder(false)),
                TournamentsPageLoaded.class, FilterValuesLoaded.class);
        assertEquals(newestFirst.subList(0, 20), pageIds(state));

        // Ascending order is restored because other tests on the shared store, such as the date
        // filter test, expect oldest first.
        publishAndAwait(new SetOrdering(new GameStartDateOrder(true)), TournamentsPageLoaded.class, FilterValuesLoaded.class);
    }

    @Test
    void dateFilterNarrowsTheTournamentsAndRemovingItRestores() throws Exception {
        // January 2024: days 12..24 after 2023-12-20, and the all-in tournament
        List<String> january = new ArrayList<>(IntStream.range(12, COPIES).mapToObj(TournamentsHistoryTest::tournamentId).toList());
        // With the clock at 2024-01-20 this month is January, so 13 copies plus the all-in
        // tournament give 14 ids, all on one page.
        january.add(ALL_IN_TOURNAMENT);

        ApplicationState state = publishAndAwait(new AddDateFilter(GameDateFilterType.THIS_MONTH),
                TournamentsPageLoaded.class, FilterValuesLoaded.class);
        assertEquals(january, pageIds(state));

        state = publishAndAwait(new RemoveFilter(FiltersSaga.DATE_FILTER_ID), TournamentsPageLoaded.class, FilterValuesLoaded.class);
        // Removing the filter must bring back the same first page as the unfiltered oldest-first
        // order.
        assertEquals(oldestFirst().subList(0, 20), pageIds(state));
    }

    @Test
    void openingATournamentYieldsItsHandsInGameDateOrder() throws Exception {
        List<PokerTrackerGame> games = openTournament(tournamentId(0));

        assertEquals(3, games.size());
        List<Instant> dates = games.stream().map(PokerTrackerGame::getGameDate).toList();
        // Comparing the dates with their sorted copy checks non-decreasing order, and the check on
        // the next line rules out three equal timestamps.
        assertEquals(dates.stream().sorted().toList(), dates);
        assertTrue(dates.get(0).isBefore(dates.get(2)));
    }

    @Test
    void replayingAThreeWayAllInHandEndsWithThePotAndStacks() throws Exception {
        Game game = openTournament(ALL_IN_TOURNAMENT).get(0).getGame();

        List<ReplayedHandState> steps =
                HandReplayer.replay(game.getPlayers(), game.getActions(), game.getBigBlindSize(), game.getAnteSize());

        // the all-in Villain1 gets no turn after the flop: Villain2 checks, Hero bets 100, Villain2 folds
        ReplayedHandState river = steps.get(steps.size() - 1);
        // The final replayed state is the last step of the hand, with all five community cards
        // dealt.
        assertEquals(400, river.pot.intValue());
        assertEquals(300, river.playerStacks[seatOf(game, "Hero")].intValue());
        assertEquals(0, river.playerStacks[seatOf(game, "Villain1")].intValue());
        assertEquals(400, river.playerStacks[seatOf(game, "Villain2")].intValue());
        assertTrue(river.playerFolded[seatOf(game, "Villain2")]);
        assertEquals(5, river.communityCards.size());
    }

    @Test
    void allInHandsGetTheirEquitiesOnTheTurn() throws Exception {
        List<PokerTrackerGame> games = openTournament(tournamentId(0));

        // AA against KK on 2c 7h Js 5d: two kings of 44 cards win for KK
        assertEquity(games.get(1).getGame(), Map.of("Hero", 100 * 42 / 44.0, "Villain1", 100 * 2 / 44.0));
        // A8 against QJ on 3c 4h 8s Tc: three queens, three jacks and four nines win for QJ
        assertEquity(games.get(2).getGame(), Map.of("Hero", 100 * 34 / 44.0, "Villain2", 100 * 10 / 44.0));
    }

    @Test
    void aStackShorterThanTheBlindGoesAllInWithWhatItHas() {
        List<Player> players = List.of(
                Player.create(new BigDecimal(500), Player.Position.DEALER, "Hero", true).setIsDealerProperty(true),
                Player.create(new BigDecimal(5), Player.Position.SB, "Villain1", false),
                Player.create(new BigDecimal(500), Player.Position.BB, "Villain2", false));

        // Villain1 is all-in with the 5 of the small blind: Hero raises to 60 and Villain2 calls
        List<ReplayedHandState> steps = HandReplayer.replay(players, List.of(new Raise(60), new Call()), new BigDecimal(20), null);

        // The pot is 5 from Villain1 plus 60 each from Hero and Villain2, 125 in all, and Villain2
        // keeps 500 - 60 = 440.
        ReplayedHandState called = steps.get(steps.size() - 1);
        assertEquals(125, called.pot.intValue());
        assertEquals(0, called.playerStacks[1].intValue());
        assertEquals(440, called.playerStacks[2].intValue());
    }

    @Test
    void aStateShownFromTheCacheIsNotOverwrittenByAnEarlierStatesEquity() throws Exception {
        // The calculator's callbacks are checked on the JavaFX thread, so the toolkit must be
        // running before any request.
        Platform.startup(() -> { });
        Game game = openTournament(tournamentId(0)).get(1).getGame();
        List<ReplayedHandState> steps = HandReplayer.replay(game.getPlayers(), game.getActions(), game.getBigBlindSize(),
                game.getAnteSize());
        ReplayedHandState start = steps.get(0);
        ReplayedHandState turn = steps.stream().filter(s -> s.communityCards.size() == 4).findFirst().orElseThrow();
        ReplayerEquityCalculator calculator = new ReplayerEquityCalculator();
        CountDownLatch turnCached = new CountDownLatch(1);
        // This first turn request is awaited for up to 30 seconds, so that the later turn request
        // can be answered from the result computed here.
        calculator.requestEquityCalc(game.getPlayers(), turn.playerFolded, turn.communityCards, "turn", e -> turnCached.countDown());
        assertTrue(turnCached.await(30, TimeUnit.SECONDS));

        // the user steps back to the start and at once forward to the turn again
        List<String> shown = new CopyOnWriteArrayList<>();
        // The start request has nothing computed yet, while the turn request that follows it at
        // once can be served from that earlier result, so the slower start result arrives last.
        calculator.requestEquityCalc(game.getPlayers(), start.playerFolded, start.communityCards, "start", e -> shown.add("start"));
        calculator.requestEquityCalc(game.getPlayers(), turn.playerFolded, turn.communityCards, "turn", e -> shown.add("turn"));

        // A direct start calculation is timed and then slept for that long plus 500 ms, giving the
        // calculator's own start computation time to finish and post its callback.
        long began = System.nanoTime();
        ReplayerEquityService.calculateEquity(game.getPlayers(), start.playerFolded, start.communityCards, List.of());
        Thread.sleep(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - began) + 500);
        CountDownLatch shownSoFar = new CountDownLatch(1);
        // Runnables posted with runLater run in posting order, so once this one has run, every
        // callback posted before it has run too.
        Platform.runLater(shownSoFar::countDown);
        assertTrue(shownSoFar.await(30, TimeUnit.SECONDS));
        // Only the turn callback may show; the start result that finishes later must not replace
        // it.
        assertEquals(List.of("turn"), shown);
    }

    /**
     * The turn is the first replayed state with four community cards, and the expected values are
     * percentages compared within 0.01.
     */
    private static void assertEquity(Game game, Map<String, Double> expected) {
        ReplayedHandState turn = HandReplayer.replay(game.getPlayers(), game.getActions(), game.getBigBlindSize(),
                        game.getAnteSize()).stream()
                .filter(s -> s.communityCards.size() == 4)
                .findFirst().orElseThrow();

        Map<Integer, Double> equities =
                ReplayerEquityService.calculateEquity(game.getPlayers(), turn.playerFolded, turn.communityCards, null);

        // The size check makes sure no seat gets an equity beyond the named players.
        assertEquals(expected.size(), equities.size());
        expected.forEach((name, equity) -> assertEquals(equity, equities.get(seatOf(game, name)), 0.01, name));
    }

    /**
     * Opening a tournament publishes the request and returns the opened games from the state that
     * carries TournamentGamesLoaded.
     */
    private static List<PokerTrackerGame> openTournament(String id) throws Exception {
        return publishAndAwait(new RequestGamesForTournament(PokerTournamentId.create(id)), TournamentGamesLoaded.class)
                .getTournamentHistoryState().getOpenedTournamentGames();
    }

    /**
     * The result is the player's index in getPlayers(), which indexes the replayer's per-seat
     * arrays and the equity map; an unknown name throws.
     */
    private static int seatOf(Game game, String name) {
        List<Player> players = game.getPlayers();
        return IntStream.range(0, players.size())
                .filter(i -> players.get(i).getPlayerId().getId().equals(name))
                .findFirst().orElseThrow();
    }

    /** Publishes the action and waits until the store has applied one action of each of the given result types. */
    @SafeVarargs
    private static ApplicationState publishAndAwait(Action action, Class<? extends Action>... results) throws Exception {
        // The queue is cleared first so changes left from earlier requests cannot satisfy this
        // wait.
        changes.clear();
        dispatcher.publish(action);
        Set<Class<?>> awaited = new HashSet<>(Arrays.asList(results));
        ApplicationState state = null;
        // Each class is removed once, repeats of a removed class are skipped, and the state of the
        // change that completes the set is returned; with no result classes the method returns
        // null at once.
        while (!awaited.isEmpty()) {
            // Each poll waits up to 30 seconds, and a timeout fails with the classes still
            // missing.
            Store.StateChange change = changes.poll(30, TimeUnit.SECONDS);
            assertNotNull(change, "no " + awaited + " after " + action);
            awaited.remove(change.getAction().getClass());
            state = change.getState();
        }
        return state;
    }

    private static List<String> pageIds(ApplicationState state) {
        List<PokerTournament> tournaments =
                state.getTournamentHistoryState().getLoadedPages().get(0).getPokerTournaments();
        return tournaments.stream().map(t -> t.getTournamentId().getId()).toList();
    }

    private static List<String> oldestFirst() {
        List<String> ids = new ArrayList<>(IntStream.range(0, COPIES).mapToObj(TournamentsHistoryTest::tournamentId).toList());
        ids.add(ALL_IN_TOURNAMENT);
        return ids;
    }

    private static String tournamentId(int n) {
        // The index is padded to two digits, so tournamentId(7) is 3600000007.
        return String.format("36000000%02d", n);
    }

    private static String read(String resource) throws Exception {
        // The resource is loaded through a URI turned into a Path, so it must sit on the file
        // system rather than inside a jar.
        return Files.readString(Path.of(TournamentsHistoryTest.class.getResource(resource).toURI()));
    }

    /** 2024-01-20 noon UTC; days start at midnight. */
    private static final class FixedClock implements ClockService, ClockProvider {
        @Override
        public Clock getClock() {
            return Clock.fixed(Instant.parse("2024-01-20T12:00:00Z"), ZoneOffset.UTC);
        }

        @Override
        public void setClock(Clock clock) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getDayStartOffset() {
            return 0;
        }

        @Override
        public void setDayStartOffset(int hours) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ZoneId getTimeZone() {
            return ZoneOffset.UTC;
        }
    }
}
