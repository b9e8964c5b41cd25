/*
 * Starts the whole program on the JavaFX thread and drives it. The first test starts a local
 * backend, points the health property at it, opens App in a new Stage, waits for the connect modal
 * and clicks each side-menu button, expecting only that button's screen to be visible. The second
 * test runs after it, because Platform.startup throws once the toolkit is up. It opens the
 * old-version notice with the installer property pointed at the same backend and presses the
 * update button twice. onFx runs work on the FX thread and returns its result, await polls a
 * condition there, and find searches the node tree.
 */
package com.zalvitia;

import com.google.inject.Guice;
import com.zalvitia.charts.gui.MainChartWindow;
import com.zalvitia.gamesimport.gui.MainGamesImportWindow;
import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.login.gui.ConnectToStableModal;
import com.zalvitia.main.gui.MainWindow;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.settings.gui.SettingsWindow;
import com.zalvitia.summary.gui.ResultsWindow;
import com.zalvitia.tournaments.gui.TournamentsHistoryWindow;
import com.zalvitia.verification.gui.VerificationWindow;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the program as the README does: START_FULLSCREEN=TRUE (set for the tests in pom.xml), a display (Xvfb in CI)
 * and the stand-in backend.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppStartTest {
    /**
     * Static, so JUnit makes one folder for the whole class, and the user.home set to it by the
     * first test stays in force for the second.
     */
    @TempDir
    static Path home;

    /**
     * Map.of has no fixed iteration order, so the screens are visited in any order. Each check
     * stands on its own.
     */
    private static final Map<Tabs, Class<? extends Node>> SCREENS = Map.of(
            Tabs.GAMES_IMPORT, MainGamesImportWindow.class,
            Tabs.TOURNAMENT_HISTORY, TournamentsHistoryWindow.class,
            Tabs.RESULTS, ResultsWindow.class,
            Tabs.CHART, MainChartWindow.class,
            Tabs.SETTINGS, SettingsWindow.class,
            Tabs.VERIFICATION, VerificationWindow.class);

    @Test
    @Order(1)
    void theMainWindowHoldsEveryScreenAndTheSideMenuSwitchesThem() throws Exception {
        // Set before App starts, so any path the program derives from user.home points into the
        // temporary folder.
        System.setProperty("user.home", home.toString());
        int backendPort = StandIns.backend().port;
        System.setProperty("zalvitia.health.url", "http://127.0.0.1:" + backendPort + "/health");
        // Starts the JavaFX toolkit. A second call in the same JVM throws IllegalStateException,
        // which the second test catches.
        Platform.startup(() -> { });
        // A Stage has to be built and App started on the FX thread. onFx blocks until that is
        // done.
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new App().start(s);
            return s;
        });

        assertTrue(stage.isShowing());
        MainWindow window = assertInstanceOf(MainWindow.class, stage.getScene().getRoot());
        // find returns null if no ConnectToStableModal is in the tree, so the condition then
        // throws instead of waiting.
        await(() -> find(window, ConnectToStableModal.class).isVisible());

        for (Map.Entry<Tabs, Class<? extends Node>> screen : SCREENS.entrySet()) {
            // The CSS id is "tabButton" plus the enum constant name, for example #tabButtonCHART.
            Node menuItem = window.lookup("#tabButton" + screen.getKey().name());
            assertNotNull(menuItem, screen.getKey().name());
            onFx(() -> {
                // A single primary-button click at (0,0) with no modifier keys, marked as
                // synthesized, fired straight at the menu item.
                menuItem.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                        false, false, false, false, true, false, false, true, false, false, null));
                return null;
            });
            // Passes only when the visible screens, out of all six, form exactly the one-element
            // list of the clicked screen's type.
            await(() -> SCREENS.values().stream().filter(type -> find(window, type).isVisible()).toList()
                    .equals(List.of(screen.getValue())));
        }
    }

    @Test
    @Order(2)
    void anUpdateWhoseDownloadFailedIsDownloadedAgainOnTheNextPress() throws Exception {
        // The toolkit is started here as well, so this test can also run on its own.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
            // the start test started it
        }
        // Set before the notice is created, so the download goes to the local backend.
        System.setProperty("zalvitia.msi.url", "http://127.0.0.1:" + StandIns.backend().port + "/download-tracker"); // 404: no installer
        // A fresh Guice injector builds NotificationsService outside the running App. The popup it
        // opens is then found among all open windows by its DialogPane root.
        Guice.createInjector().getInstance(NotificationsService.class).createOldVersionNotificationPopUp(true, "9.9.9");
        await(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane));
        DialogPane notice = onFx(() -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
                .filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().get());
        // The second button type of the dialog is taken as the update button.
        Button update = (Button) notice.lookupButton(notice.getButtonTypes().get(1));

        // Each press is followed by a wait until the button is enabled again, so the second press
        // starts only after the first attempt has ended.
        for (int press = 0; press < 2; press++) {
            onFx(() -> {
                update.fire();
                return null;
            });
            await(() -> !update.isDisabled());
        }
        // The header is read after the second failed attempt.
        assertEquals("Download failed", notice.getHeaderText());
    }

    /**
     * Depth-first: returns the node itself if it has the type, otherwise the first match among its
     * children in their order, or null if none matches.
     */
    private static Node find(Node node, Class<? extends Node> type) {
        if (type.isInstance(node)) {
            return node;
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                Node found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Queues the work on the FX thread and blocks the caller until it finishes. Anything it throws
     * completes the future exceptionally, and get rethrows it wrapped in ExecutionException.
     * Called from the FX thread itself, it would block that thread and the queued work would never
     * run.
     */
    private static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // The deadline is 15 seconds. The condition is read on the FX thread, and the time is
        // checked only after a false result, so a condition that is already true passes at once.
        long end = System.currentTimeMillis() + 15_000;
        while (!onFx(condition::getAsBoolean)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }
}
