package com.zalvitia.sync;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.infrastructure.http.LongRequestClient;
import com.zalvitia.infrastructure.http.RestClient;
import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.login.credentials.Credentials;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.summary.StoreHarness;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.tournaments.TournamentsRepository;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TournamentSynchronisationSagaTest {

    @Test
    void storedTournamentsGoUpAndComeBackEqualIntoAFreshDatabase(@TempDir Path home, @TempDir Path freshHome) throws Exception {
        StandIns.backend();
        List<PokerTournament> sent;
        UUID userId;
        try (StoreHarness harness = new StoreHarness(home, List.of(TournamentSynchronisationSaga.class))) {
            // The returned user id is kept so the second harness can log in as the same user.
            userId = StandIns.signIn(harness, "sync@mail.example");
            harness.await(s -> s.getLoginState().isUserLoggedIn());
            harness.importFiles(Path.of("src/test/resources/hh/pokerstars"));

            // Counted before publishing, so only the synchronisation caused by this import is
            // awaited.
            int seen = harness.seenActions.size();
            harness.publish(new DragAndDropImportFinished());
            HandsSynchronisationFinished finished = harness.awaitAction(HandsSynchronisationFinished.class, seen);
            sent = stored(harness);
            assertFalse(sent.isEmpty());
            // Every stored tournament must have gone up, and none may remain flagged for sync
            // afterwards.
            assertEquals(sent.size(), finished.count());
            assertTrue(harness.get(TournamentsRepository.class).findAllToSyncIds().isEmpty());
            // Progress is read only once the status reaches UP_TO_DATE, and by then it must equal
            // the number sent.
            assertEquals(sent.size(), harness.await(s -> s.getSynchronisationStatus() == SynchronisationStatus.UP_TO_DATE)
                    .getCurrentSynchronisationProgress());
        }

        try (StoreHarness fresh = new StoreHarness(freshHome, List.of(TournamentSynchronisationSaga.class))) {
            // Reads the credentials through the fresh harness's provider and logs in by publishing
            // UserLoggedIn directly, with no new sign-in request.
            Credentials credentials = fresh.get(CredentialsProvider.class).getCredentials().get();
            fresh.publish(new UserLoggedIn(userId, credentials.getUsername(), credentials.getToken()));
            int seen = fresh.seenActions.size();
            fresh.publish(new RequestTournamentsFromBackend(Optional.empty()));
            assertEquals(sent.size(), fresh.awaitAction(HandsSynchronisationFinished.class, seen).count());
            // Both lists come from stored(), which sorts by tournament id, so the comparison does
            // not depend on download order.
            assertEquals(sent, stored(fresh));
        }
    }

    @Test
    void aNewVersionIsFoundByEveryNumberOfTheVersion() throws Exception {
        StandIns.backend(); // answers 1.10.0
        SynchronisationService service = Guice.createInjector().getInstance(SynchronisationService.class);

        // The versions must be compared number by number: 10 > 9 makes 1.10.0 newer than 1.9.5,
        // whereas comparing the strings would put "1.10.0" before "1.9.5".
        assertTrue(service.isNewVersionAvailable("1.9.5").getValue0());
        assertFalse(service.isNewVersionAvailable("1.10.0").getValue0());
        // A local version ahead of the served one is not reported as an update.
        assertFalse(service.isNewVersionAvailable("2.0.1").getValue0());
    }

    @Test
    void importedFilesGoUpAfterTheImport(@TempDir Path home) throws Exception {
        StandIns.backend();
        try (StoreHarness harness = new StoreHarness(home, List.of(TournamentSynchronisationSaga.class))) {
            StandIns.signIn(harness, "files@mail.example");
            harness.await(s -> s.getLoginState().isUserLoggedIn());
            harness.importFiles(Path.of("src/test/resources/hh/pokerstars"));
            // After the import and before synchronising, the parsed files must be waiting to go
            // up.
            assertFalse(harness.get(HandHistoryLocationsRepository.class).findFilesPendingForSynchronisation().isEmpty());

            int seen = harness.seenActions.size();
            harness.publish(new DragAndDropImportFinished());
            harness.awaitAction(FilesSynchronisationFinished.class, seen);
            assertTrue(harness.get(HandHistoryLocationsRepository.class).findFilesPendingForSynchronisation().isEmpty());
        }
    }

    @Test
    void anAnswerWithAnErrorStatusFailsInsteadOfBeingReadAsData() throws Exception {
        StandIns.backend(); // answers 404 to an unknown path
        Injector injector = Guice.createInjector();

        // Both the streaming client and the plain REST client are expected to throw instead of
        // parsing an error body as data.
        assertThrows(RuntimeException.class, () -> injector.getInstance(LongRequestClient.class).getList("/missing", Map.class));
        assertThrows(RuntimeException.class, () -> injector.getInstance(RestClient.class).get("/missing", Map.class));
    }

    @Test
    void aListCutOffOnTheWayFailsInsteadOfEndingAsComplete() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the API URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Announces 100 bytes but sends fewer and then closes, so the client sees the body end
            // early.
            exchange.sendResponseHeaders(200, 100);
            // One complete element followed by a comma and nothing else: the list is cut off after
            // its first item.
            exchange.getResponseBody().write("[{\"a\":1},".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // Saved so the finally block can restore or clear it.
        String api = System.getProperty("zalvitia.api.url");
        System.setProperty("zalvitia.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // The iterator reads the list as it streams, so the first element is available before
            // the truncation is noticed.
            Iterator<Map> items = Guice.createInjector().getInstance(LongRequestClient.class).getList("/list", Map.class).iterator();
            assertTrue(items.hasNext());
            assertEquals(Map.of("a", 1), items.next());
            // Once the stream breaks, hasNext must throw rather than return false, so a partial
            // list is never taken as complete.
            assertThrows(RuntimeException.class, items::hasNext);
        } finally {
            if (api == null) {
                System.clearProperty("zalvitia.api.url");
            } else {
                System.setProperty("zalvitia.api.url", api);
            }
            server.stop(0);
        }
    }

    private static List<PokerTournament> stored(StoreHarness harness) {
        List<PokerTournament> tournaments = new ArrayList<>();
        // findAllWithHands is traversed with forEach, and the result is then sorted by tournament
        // id to give a stable order for comparisons.
        harness.get(TournamentsRepository.class).findAllWithHands(List.of()).forEach(tournaments::add);
        tournaments.sort(Comparator.comparing(t -> t.getTournamentId().getId()));
        return tournaments;
    }
}
