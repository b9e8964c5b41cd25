/*
 * Checks the GGPoker import end to end against a separately started GG server process and Chrome
 * extension process, through a StoreHarness running GamesImportSaga and GGPokerImportSaga with the
 * extension web socket listening. The tests share static state and must run in their declared
 * order: the first starts the extension, the second imports hands through it, and the third closes
 * it and starts a silent one. The last two check that the socket refuses a web page origin and
 * that downloaded GG files are filed under their day when the default zone is west of UTC.
 */
package com.zalvitia.ggpoker;

import com.zalvitia.gamesimport.ChromeExtensionStatus;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;
import com.zalvitia.gamesimport.GamesImportSaga;
import com.zalvitia.gamesimport.actions.ChromeExtensionVersionSet;
import com.zalvitia.gamesimport.actions.GGPokerGetAuthentication;
import com.zalvitia.ggpoker.actions.StarredHandsImported;
import com.zalvitia.ggpoker.websocket.ChromeExtensionWebSocket;
import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.summary.StoreHarness;
import com.zalvitia.tournaments.TournamentsRepository;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The order annotation is required because later tests use the extension process and store state
 * left by earlier ones.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GGPokerImportTest {
    /**
     * Static, so one temporary home directory serves every test and the shared harness.
     */
    @TempDir
    static Path home;
    static StoreHarness harness;
    static StandIns ggServer;
    static StandIns extension;

    @BeforeAll
    static void start() throws Exception {
        // JavaFX is started only when a display is available, and an already running toolkit is
        // accepted.
        if (System.getenv("DISPLAY") != null) {
            try {
                Platform.startup(() -> { }); // the program's popups need it
            } catch (IllegalStateException alreadyStarted) {
                // another test started it
            }
        }
        // Port 0 makes the OS pick a free port; the socket is closed by the try block, so that
        // port is free again when it is published as a system property before anything binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zalvitia.extension.port", String.valueOf(socket.getLocalPort()));
        }
        // The server takes port 0 and reports its real port in ggServer.port; it serves the sample
        // GG hands, accepts the given token and marks one hand as starred.
        ggServer = StandIns.start("StandInGGPokerServer", "--port", "0", "--hands", "src/test/resources/hh/ggpoker",
                "--token", "pokercraft-token", "--starred", "SG3000000002");
        System.setProperty("zalvitia.gg.url", "http://127.0.0.1:" + ggServer.port);
        harness = new StoreHarness(home, List.of(GamesImportSaga.class, GGPokerImportSaga.class));
        // The socket server must be listening before the first test starts the extension process
        // that connects to it.
        harness.get(ChromeExtensionWebSocket.class).start();
    }

    @AfterAll
    static void stop() throws Exception {
        extension.close();
        ggServer.close();
        harness.get(ChromeExtensionWebSocket.class).stop();
        harness.close();
    }

    @Test
    @Order(1)
    void theExtensionConnectingMovesTheStateToConnectedWithItsVersion() throws Exception {
        // The extension sends the same token the GG server accepts, which lets the later import
        // authenticate.
        extension = StandIns.start("StandInChromeExtension", "--port", String.valueOf(ChromeExtensionWebSocket.PORT),
                "--status", "true", "--version", "1.3", "--auth", "pokercraft-token");

        harness.await(s -> s.getGamesImportState().getChromeExtensionStatus() == ChromeExtensionStatus.ZALVITIA_AND_POKERCRAFT_CONNECTED
                && s.getGamesImportState().getChromeExtensionVersion().equals("1.3"));
    }

    @Test
    @Order(2)
    void aGGImportStoresTheHandsWithTheirStarredMarks() throws Exception {
        // The current count of seen actions is passed to awaitAction, so a StarredHandsImported
        // from before this publish cannot satisfy the wait.
        int seen = harness.seenActions.size();
        harness.publish(new GGPokerGetAuthentication(Optional.of(LocalDate.of(2024, 1, 14)), Optional.of(LocalDate.of(2024, 1, 16))));

        harness.awaitAction(StarredHandsImported.class, seen);
        harness.await(s -> s.getGamesImportState().getGGPokerImportStatus() == GGPokerImportProgressStatus.IMPORT_FINISHED);
        Map<String, Optional<Boolean>> starred = new HashMap<>();
        harness.get(TournamentsRepository.class).findAllWithHands(List.of())
                .forEach(t -> t.getGames().forEach(g -> starred.put(g.getGameId(), g.getStarred())));
        // Only the hand id passed to the server with --starred should come back as true; the other
        // games must read false, not empty.
        assertEquals(Map.of("SG3000000001", Optional.of(false), "SG3000000002", Optional.of(true), "SG3000000003", Optional.of(false)), starred);
    }

    @Test
    @Order(3)
    void anExtensionThatDoesNotAnswerLeavesTheDefaultVersion() throws Exception {
        extension.close();
        // Waiting for DISCONNECTED first ensures that the version action counted below comes from
        // the new connection.
        harness.await(s -> s.getGamesImportState().getChromeExtensionStatus() == ChromeExtensionStatus.DISCONNECTED);
        int seen = harness.seenActions.size();
        extension = StandIns.start("StandInChromeExtension", "--port", String.valueOf(ChromeExtensionWebSocket.PORT), "--silent", "true");

        assertEquals("1.0", harness.awaitAction(ChromeExtensionVersionSet.class, seen).version());
        assertEquals("1.0", harness.await(s -> s.getGamesImportState().getChromeExtensionVersion().equals("1.0"))
                .getGamesImportState().getChromeExtensionVersion());
        // A predicate that is always true just returns the current state once the version has been
        // seen.
        assertEquals(ChromeExtensionStatus.INIT, harness.await(s -> true).getGamesImportState().getChromeExtensionStatus());
    }

    @Test
    @Order(4)
    void aWebPageCannotConnectInTheExtensionsPlace() {
        // The handshake sends the Origin of an ordinary web page; the refused upgrade surfaces as
        // an ExecutionException from get().
        assertThrows(ExecutionException.class, () -> HttpClient.newHttpClient().newWebSocketBuilder()
                .header("Origin", "https://page.example")
                .buildAsync(URI.create("ws://127.0.0.1:" + ChromeExtensionWebSocket.PORT), new WebSocket.Listener() { }).get());
    }

    @Test
    @Order(5)
    void westOfUtcTheGGFilesGoIntoTheFolderOfTheirDay() {
        // The default time zone is JVM-wide, so it is saved here and restored in finally, where a
        // failed assertion cannot skip it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            List<Path> files = harness.get(GGPokerHandsAsZipRetriever.class).downloadHandsZip(new GGPokerHandsAsZipRetriever.SpinAndGoldResponse(
                    "pokercraft-token", List.of("150000001"), List.of(), Optional.empty()), Optional.of(LocalDate.of(2024, 1, 15))).blockingFirst();
            assertTrue(files.get(0).endsWith(Path.of("HandHistoriesGG", "2024", "01", "15", "GG20240115-SG150000001-hands.txt")), files.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
