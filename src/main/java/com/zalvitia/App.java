/*
 * JavaFX entry point of a desktop tracker. It runs as a single instance, builds its services with
 * Guice, and either shows a main window or keeps running from the system tray. The static
 * initializer sets rendering flags and, on macOS, native-library paths before JavaFX and JNA load.
 * start then sets up the tray, the store-backed window, a background version check, font scaling
 * by width, OS auto-start and a browser websocket. Closing the window only hides it through hide,
 * and showListener brings it back for the tray menu, the tray icon and the single-instance check,
 * while the static instance field lets the static show reach the running application.
 */
package com.zalvitia;

import com.google.common.base.Strings;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.zalvitia.ggpoker.websocket.ChromeExtensionWebSocket;
import com.zalvitia.handhistory.HandHistoryFoldersMonitoringSaga;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.logging.LoggingService;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.main.gui.MainWindow;
import com.zalvitia.sync.SynchronisationService;
import com.zalvitia.tracker.Tracker;
import com.zalvitia.tracker.TrackingEventFactory;
import com.zalvitia.util.FXWinUtil;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.jalviza.divat.CachedAllInEquityCalculator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;
import io.reactivex.schedulers.Schedulers;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.CodeSource;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application itself.
 */
public class App extends Application {
    private static final Logger LOG = LoggerFactory.getLogger(App.class);

    /**
     * Assigned from the injector in start; hide, show and stop read it and assume start has
     * already reached that assignment.
     */
    private Environment environment;
    private HandHistoryFoldersMonitoringSaga monitor;
    private LoggingService loggingService;
    private NotificationsService notificationsService;
    private ChromeExtensionWebSocket chromeExtensionWebSocket;
    private Tracker tracker;
    private Disposable versionFetchingDisposable;

    /**
     * Built by initTrayIcon only when the system tray is supported, so it stays null otherwise.
     */
    private TrayIcon trayIcon;
    /**
     * Makes the minimised balloon message appear only on the first hide of a run.
     */
    private boolean firstTime = true;
    /**
     * Shared by the tray menu's Show item, the tray icon and App.show; each call shows the primary
     * stage on the FX thread.
     */
    private ActionListener showListener;

    /**
     * Assigned in the static block and applied as the stage's minimum size in start.
     */
    public static int MINIMAL_WINDOW_WIDTH;
    public static int MINIMAL_WINDOW_HEIGHT;

    /**
     * Base font size in pixels for the window; starts at 18 and is recomputed from the stage width
     * by the width listener.
     */
    private double currentScale = 18;
    /**
     * Stylesheets added to the main scene in this order; when rules of equal specificity clash,
     * the later sheet wins.
     */
    private final List<String> CSS_FILES =
            List.of(
                    "/css/main-style.css",
                    "/css/games-import-style.css",
                    "/css/tournament-history-style.css",
                    "css/connect-to-stable-modal.css",
                    "/css/side-menu-style.css",
                    "/css/chart-style.css",
                    "/css/results-style.css",
                    "/css/settings-style.css",
                    "/css/verification-style.css",
                    "/css/filters-style.css",
                    "/css/components.css");

    /**
     * Assigned in start and returned by getInstance, so it is null until start first runs.
     */
    private static App instance;

    static {
        // Prism reads these flags when the JavaFX graphics pipeline starts, so they must be set
        // before launch; they turn off HiDPI scaling and LCD subpixel text.
        System.setProperty("prism.allowhidpi", "false");
        System.setProperty("prism.lcdtext", "false");
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        LOG.info("OS detected: {}", os);
        if (os.contains("mac")) {
            // point SQLite and JNA at the bundled native libraries for the current architecture
            LOG.info("It's macOS, doing native overrides");
            try {
                // A null code source skips the whole override, leaving default library lookup in
                // place.
                CodeSource codeSource = App.class.getProtectionDomain().getCodeSource();
                LOG.info("CodeSource: {}", codeSource);
                if (codeSource != null) {
                    // Location of the running jar; its parent is the directory the native folders
                    // are resolved against.
                    Path jarPath = Paths.get(codeSource.getLocation().toURI());
                    LOG.info("Jar path: {}", jarPath);
                    Path appDir = jarPath.getParent();
                    LOG.info("App dir: {}", appDir);
                    String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
                    // Any architecture not named aarch64 or arm64, for example x86_64, falls back
                    // to the macos-x64 folder.
                    String archFolder =
                            !arch.contains("aarch64") && !arch.contains("arm64") ? "macos-x64" : "macos-arm64";
                    LOG.info("Detected arch '{}', using native subfolder: {}", arch, archFolder);
                    // Two candidate bundle layouts: app-content/Resources is preferred when that
                    // directory exists, otherwise resources is used without checking that it
                    // exists.
                    Path appContentBase = appDir.resolve("../app-content/Resources").normalize();
                    Path resourcesBase = appDir.resolve("../resources").normalize();
                    Path nativeBase;
                    if (Files.isDirectory(appContentBase)) {
                        nativeBase = appContentBase;
                        LOG.info("Using native base directory (app-content): {}", appContentBase);
                    } else {
                        nativeBase = resourcesBase;
                        LOG.info("Using native base directory (resources): {}", resourcesBase);
                    }
                    Path nativeDir = nativeBase.resolve(archFolder).normalize();

                    Path sqliteLib = nativeDir.resolve("libsqlitejdbc.jnilib");
                    LOG.info("Expected sqlite native lib: {}", sqliteLib);
                    // The SQLite driver is pointed at the bundled library only when the file is
                    // present; otherwise it keeps its default lookup.
                    if (Files.exists(sqliteLib)) {
                        System.setProperty("org.sqlite.lib.path", nativeDir.toString());
                        System.setProperty("org.sqlite.lib.name", "libsqlitejdbc.jnilib");
                        LOG.info("SQLite native override ENABLED, using {}", sqliteLib);
                    } else {
                        LOG.warn("SQLite native NOT FOUND at {}, override DISABLED", sqliteLib);
                    }

                    Path jniDispatchLib = nativeDir.resolve("libjnidispatch.dylib");
                    LOG.info("Expected libjnidispatch: {}", jniDispatchLib);
                    String existingBoot = System.getProperty("jna.boot.library.path");
                    String bootPath = nativeDir.toString();
                    // The bundled folder goes first so JNA searches it before any previously
                    // configured path, which is kept after a path separator.
                    if (existingBoot != null && !existingBoot.isBlank()) {
                        bootPath = bootPath + File.pathSeparator + existingBoot;
                    }
                    System.setProperty("jna.boot.library.path", bootPath);
                    // Tells JNA not to extract its dispatch library from the jar; the boot path is
                    // set whether or not the dylib exists.
                    System.setProperty("jna.nounpack", "true");
                    LOG.info("JNA boot library path: {}", bootPath);
                    if (!Files.exists(jniDispatchLib)) {
                        LOG.warn("libjnidispatch.dylib NOT FOUND at {}. JNA may still unpack from jar.", jniDispatchLib);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a jar location that is not a file URI, keeps the properties
                // set so far and lets startup continue.
                LOG.error("Error while setting native overrides", e);
                e.printStackTrace();
            }
        }
        MINIMAL_WINDOW_WIDTH = 900;
        MINIMAL_WINDOW_HEIGHT = 655;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void start(Stage stage) {
        LOG.info("Starting application");
        // If isProgramRunning reports another instance, this process exits at once; the listener
        // passed in shows this stage on the FX thread when invoked.
        if (AppLocker.isProgramRunning(event -> Platform.runLater(() -> show(stage)))) {
            LOG.info("Application already running");
            System.exit(0);
        }

        loadFonts();

        // Must be assigned before initTrayIcon, because AWT's addActionListener ignores a null
        // listener and the tray entries would then do nothing.
        showListener = event -> Platform.runLater(() -> show(stage));
        App.instance = this;

        initTrayIcon();

        // With START_FULLSCREEN=TRUE the stage shows right away; otherwise hide queues a task that
        // runs after start returns, by which time environment below is set.
        if (App.shouldStartFullScreen()) {
            stage.show();
            Runtime.getRuntime().gc();
        } else {
            hide(stage);
        }

        // Every service below comes from this one injector, and Environment is taken first because
        // the tracker event and the window depend on its store.
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        environment = injector.getInstance(Environment.class);
        tracker = injector.getInstance(Tracker.class);
        loggingService = injector.getInstance(LoggingService.class);
        monitor = injector.getInstance(HandHistoryFoldersMonitoringSaga.class);
        notificationsService = injector.getInstance(NotificationsService.class);
        chromeExtensionWebSocket = injector.getInstance(ChromeExtensionWebSocket.class);

        // The start event carries the store's state at this point, which is the default state
        // unless WRITE_STATE restored a saved one.
        tracker.postEvent(TrackingEventFactory.applicationStarted(environment.getStore().getState()));
        Properties gitProperties = injector.getInstance(Key.get(Properties.class, Names.named("gitProperties")));

        MainWindow window = environment.getWindow();

        Screen s = Screen.getPrimary();
        Rectangle2D bounds = s.getBounds();
        // The initial window is 1080 px wide and 1080 × 0.7 = 756 px high.
        double originalRatio = 0.7;

        int initialWidth = 1080;
        double initialHeight = initialWidth * originalRatio;

        Scene scene = new Scene(window, initialWidth, initialHeight);
        scene.getStylesheets().addAll(CSS_FILES);

        SynchronisationService synchronisationService = injector.getInstance(SynchronisationService.class);

        // The title shows the closest git tag and short commit id when the git properties are
        // non-empty; empty properties give the NONE title.
        if (!gitProperties.isEmpty()) {
            String versionInfoTitle =
                    String.format(
                            "ZalviTia (ver: %s) id: %s",
                            gitProperties.getProperty("git.closest.tag.name"),
                            gitProperties.getProperty("git.commit.id.abbrev"));
            LOG.info(versionInfoTitle);

            stage.setTitle(versionInfoTitle);
        } else {
            stage.setTitle("ZalviTia (ver: NONE)");
        }

        // The check runs on an IO thread and hands its result to the FX thread, where both values
        // of the result go to the popup. Empty git properties are filtered out, so nothing is
        // checked or shown. The disposable is kept so stop can cancel it.
        versionFetchingDisposable = Observable.just(gitProperties)
                .subscribeOn(Schedulers.io())
                .filter(p -> !p.isEmpty())
                .map(p -> p.getProperty("git.closest.tag.name"))
                .map(synchronisationService::isNewVersionAvailable)
                .doOnError(e -> LOG.error("Version fetching failed", e))
                .observeOn(JavaFxScheduler.platform())
                .subscribe(b -> notificationsService.createOldVersionNotificationPopUp(b.getValue0(), b.getValue1()),
                        e -> { }); // logged by doOnError

        // Recomputes the base font size on each width change, then reapplies CSS to the root's
        // children so the new size takes effect before layout.
        stage.widthProperty().addListener((obs, oldVal, newVal) -> {
            double memoryScale = currentScale;
            double newWidth = newVal.doubleValue();
            int DEFAULT_FONT_SIZE = 14;
            // This compares the stored scale with 14, not the new width: once a computed scale
            // equals 14 exactly, this and every later resize leave the font unchanged.
            if (DEFAULT_FONT_SIZE == memoryScale) {
                return;
            }

            // Worked example: at 1080 px, 0.004·1080 − 0.109 = 4.211 and sqrt(|−77.76 + 4.029|) =
            // sqrt(73.731) ≈ 8.587, which gives about 12.80 px; at the 900 px minimum width it
            // gives about 11.29 px.
            currentScale =
                    0.004 * newWidth - 0.109
                            + Math.sqrt(Math.abs(-0.072 * newWidth + 4.029));
            // An inline style on the root overrides the stylesheet font size, and children inherit
            // it unless they set their own.
            window.setStyle("-fx-font-size: " + currentScale + "px;");
            for (Node node : window.getScene().getRoot().getChildrenUnmodifiable()) {
                node.applyCss();
            }
            window.requestLayout();
        });

        stage.setScene(scene);
        // Queued on the FX thread, so it runs after start finishes; show reapplies the same RGB
        // values each time the stage reappears.
        Platform.runLater(() -> FXWinUtil.setStageTitleBarColor(stage, 22, 20, 62));
        // Width is capped at the primary screen's width, while the minimum sizes come from the
        // static constants.
        stage.setMaxWidth(bounds.getWidth());
        stage.setMinWidth(MINIMAL_WINDOW_WIDTH);
        stage.setMinHeight(MINIMAL_WINDOW_HEIGHT);

        // Keeps the JavaFX runtime alive after the last window hides, and the close button only
        // hides the stage; the process exits only through the tray's Close item or System.exit in
        // hide.
        Platform.setImplicitExit(false);
        stage.setOnCloseRequest(t -> hide(stage));

        // Registers auto-start through the current user's Run registry key on Windows or a
        // LaunchAgent plist on macOS; any exception is logged and startup continues.
        try {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            if (os.contains("windows")) {
                boolean autoStartValueExists =
                        Advapi32Util.registryValueExists(
                                WinReg.HKEY_CURRENT_USER,
                                "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                                "ZalviTia");

                // The Run value is written only when it is absent and ZalviTia.exe exists in the
                // working directory, so an existing entry pointing elsewhere is left alone.
                if (!autoStartValueExists) {
                    String startPath = System.getProperty("user.dir") + "\\ZalviTia.exe";
                    File f = new File(startPath);
                    if (f.exists()) {
                        Advapi32Util.registrySetStringValue(
                                WinReg.HKEY_CURRENT_USER,
                                "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                                "ZalviTia",
                                startPath);
                        LOG.info("Added to start path of program to {}", startPath);
                    }
                }
            } else if (os.contains("mac")) {
                String pathname =
                        "/Users/"
                                + System.getProperty("user.name")
                                + "/Library/LaunchAgents/com.zalvitia.plist";
                LOG.info("The path of the file {}", pathname);
                File file = new File(pathname);
                // The bundled plist is copied only when no file exists yet, and parent directories
                // are created first in case LaunchAgents is missing.
                if (!file.exists()) {
                    try (InputStream resource = App.class.getClassLoader().getResourceAsStream("mac/com.zalvitia.plist")) {
                        Files.createDirectories(file.toPath().getParent());
                        Files.copy(resource, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Error on setting registry for ZalviTia startup", e);
        }

        // A missing or undecodable icon is logged, and the stage keeps its default icon.
        try (InputStream resourceAsStream = getClass().getResourceAsStream("/icons/zalvitia128.png")) {
            Image appIcon = new Image(resourceAsStream);
            stage.getIcons().add(appIcon);
        } catch (Exception e) {
            LOG.error("App Icon creation failed", e);
        }

        Runtime.getRuntime().addShutdownHook(new Thread(() -> LOG.error("Application terminated abruptly.")));

        // Only a log banner; HAND_HISTORY_CHECKING=TRUE changes nothing else in this class.
        if (App.isHandHistoryChecking()) {
            LOG.info("||||||||||||||||||||||||||||||||||||||||||||||||");
            LOG.info("PROGRAM IS RUNNING IN HAND HISTORY CHECKING MODE");
            LOG.info("||||||||||||||||||||||||||||||||||||||||||||||||");
        }

        // The websocket is started after the window, tray and auto-start setup.
        chromeExtensionWebSocket.start();
        CachedAllInEquityCalculator.getInstance(); // warmup, it's static.
        Runtime.getRuntime().gc();
    }

    /**
     * Each of these flags is true only when its environment variable is exactly TRUE; unset, empty
     * or lowercase true all read as false.
     */
    public static boolean shouldWriteState() {
        return Strings.nullToEmpty(System.getenv("WRITE_STATE")).equals("TRUE");
    }

    public static boolean shouldStartFullScreen() {
        return Strings.nullToEmpty(System.getenv("START_FULLSCREEN")).equals("TRUE");
    }

    public static boolean isHandHistoryChecking() {
        return Strings.nullToEmpty(System.getenv("HAND_HISTORY_CHECKING")).equals("TRUE");
    }

    private void loadFonts() {
        System.setProperty("file.encoding", "UTF-8");
        // Locale is forced to US, so default number and date formatting does not vary by machine.
        Locale.setDefault(Locale.US);

        // Registers each Manrope face so stylesheets can refer to the family; the size argument
        // affects only the returned Font object.
        Font.loadFont(App.class.getResource("/fonts/Manrope-Bold.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-ExtraBold.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-ExtraLight.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Light.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Medium.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Regular.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-SemiBold.ttf").toExternalForm(), 18);
    }

    public static void main(String[] args) {
        // Set before AWT starts so macOS runs the process without a Dock icon; getDefaultToolkit
        // then initialises AWT before launch starts JavaFX.
        System.setProperty("apple.awt.UIElement", "true");
        Toolkit.getDefaultToolkit();
        launch();
    }

    @Override
    public void stop() {
        // Posts the end event, flushes logs, then closes environment and the folder monitor and
        // cancels the version check; an exception in any step is rethrown unchecked and skips the
        // steps after it.
        LOG.info("Stopping main app");
        try {
            if (tracker != null && environment != null) {
                tracker.postEvent(TrackingEventFactory.applicationEnded(environment.getStore().getState()));
            }

            loggingService.sendActiveLogs();
            environment.close();
            monitor.close();
            versionFetchingDisposable.dispose();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Minimises to the tray on the FX thread: it records MinimizeWindow in the store, adds the
     * tray icon, hides the stage and shows the one-time balloon. Without tray support there is no
     * way back to the window, so the process exits.
     */
    private void hide(Stage stage) {
        LOG.info("Requesting to close Stage");
        Platform.runLater(
                () -> {
                    environment.getStore().apply(new MinimizeWindow());
                    if (SystemTray.isSupported()) {
                        try {
                            SystemTray tray = SystemTray.getSystemTray();
                            // Any icon already in this process's tray counts, so repeated hides do
                            // not add the icon twice.
                            if (tray.getTrayIcons().length < 1) {
                                tray.add(trayIcon);
                            }
                        } catch (AWTException e) {
                            LOG.error("Adding icon to system tray failed", e);
                        }
                        stage.hide();
                        stage.close();
                        showProgramIsMinimizedMsg();
                    } else {
                        System.exit(0);
                    }
                });
    }

    /**
     * Static entry point for other classes: reuses the running instance's listener with a null
     * event, which the lambda ignores; failures such as no instance yet are only logged.
     */
    public static void show() {
        try {
            App.getInstance().showListener.actionPerformed(null);
        } catch (Exception e) {
            LOG.error("Failed to show main window.", e);
        }
        Runtime.getRuntime().gc();
    }

    private void show(Stage stage) {
        LOG.info("Requesting to show stage");
        // A null stage creates a fresh App and runs its whole start on a new stage; the listeners
        // built in start pass the stage they were created with.
        if (stage == null) {
            Platform.runLater(
                    () -> {
                        Stage newStage = new Stage();
                        (new App()).start(newStage);
                        Runtime.getRuntime().gc();
                    });
        } else {
            // The store records ShowWindow before the stage is shown.
            environment.getStore().apply(new ShowWindow());
            stage.show();
            Platform.runLater(() -> FXWinUtil.setStageTitleBarColor(stage, 22, 20, 62));
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Builds the tray icon and its Show/Close menu without adding it to the tray, which hide does
     * later; clicking the icon itself also shows the window.
     */
    public void initTrayIcon() {
        if (SystemTray.isSupported()) {
            java.awt.Image image = null;
            try {
                image = ImageIO.read(this.getClass().getResource("/icons/zalvitia128.png"));
            } catch (IOException ex) {
                LOG.error("Failed to load tray icon", ex);
            }
            // Close stops the JavaFX runtime, then ends the JVM.
            ActionListener closeListener =
                    e -> {
                        Platform.exit();
                        System.exit(0);
                    };

            PopupMenu popup = new PopupMenu();
            MenuItem showItem = new MenuItem("Show");
            showItem.addActionListener(showListener);
            popup.add(showItem);

            MenuItem closeItem = new MenuItem("Close");
            closeItem.addActionListener(closeListener);
            popup.add(closeItem);

            // construction of the TrayIcon
            trayIcon = new TrayIcon(image, "ZalviTia", popup);
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener(showListener);
        }
    }

    /**
     * Called from hide only in the tray-supported branch, where trayIcon has been built.
     */
    public void showProgramIsMinimizedMsg() {
        if (firstTime) {
            trayIcon.displayMessage("Pure Tracker.", "Program will run silently in the background..", TrayIcon.MessageType.INFO);
            firstTime = false;
        }
    }
}
