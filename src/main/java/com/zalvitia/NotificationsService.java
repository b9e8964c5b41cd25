/*
 * Shows the application's JavaFX dialogs and does the work behind their buttons: an update prompt
 * that downloads an installer and then launches it, an extension update prompt, and a
 * parse-or-ignore choice for a large batch of new files. Public dialog methods hand their work to
 * the FX thread through JavaFxScheduler, so any thread may call them. Most of them build their
 * dialogs with createBaseAlert, which adds the icon, the stylesheet and the title bar colour. The
 * static ensureFolderAccessible probes a folder on macOS and, if it can't be read, falls back to a
 * stored bookmark and then to a folder picker that saves new bookmarks. The static restClient is
 * set by the constructor and shared with the static version lookup.
 */
package com.zalvitia;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.actions.CopyFileIgnorePaths;
import com.zalvitia.handhistory.actions.CopyFilePendingPaths;
import com.zalvitia.helper.FolderAccessHelper;
import com.zalvitia.infrastructure.http.RestClient;
import com.zalvitia.util.FXWinUtil;
import com.sun.jna.platform.win32.WinDef;
import com.jalviza.domain.ApplicationVersion;

import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;

import jakarta.inject.Inject;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsService {
    private static final Logger LOG = LoggerFactory.getLogger(NotificationsService.class);
    private static final String CHROME_EXTENSION_DOWNLOAD_URL = "https://tracker-help.example/how-it-works/#ggpoker-hh-import";
    private final Dispatcher dispatcher;
    /**
     * Static so that the static getCurrentZalviTiaVersion, which runs inside the download task,
     * can reach it; it stays null until an instance has been constructed.
     */
    private static RestClient restClient;
    private static volatile boolean fullDiskAccessWarned = false;
    /**
     * Built once when the class loads; ensureFolderAccessible returns any path under this folder
     * without probing it.
     */
    private static final Path CONTAINER_ROOT =
            Paths.get(System.getProperty("user.home"),
                    "Library", "Containers",
                    "com.zalvitia").toAbsolutePath().normalize();

    @Inject
    public NotificationsService(final RestClient restClient, final Dispatcher dispatcher) {
        NotificationsService.restClient = restClient;
        this.dispatcher = dispatcher;
    }

    /**
     * Scheduled on the FX thread because showAndWait must run there; unlike the other dialogs it
     * uses a plain Alert without the shared styling.
     */
    public void showTournamentsWithoutSummariesImported() {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            final Alert alert = new Alert(Alert.AlertType.INFORMATION, "Not all imported tournaments had summaries, probably folder with summaries is not tracked");
            alert.setHeaderText("Tournaments without summaries!");
            alert.setTitle("ZalviTia");
            alert.showAndWait();
        });
    }

    /**
     * When newVersionAvailable is false the scheduled runnable returns before building anything,
     * so no dialog appears. Otherwise the dialog's content becomes a progress bar bound to a
     * restartable download Service, and pressing Update starts the download without closing the
     * dialog.
     */
    public void createOldVersionNotificationPopUp(final boolean newVersionAvailable, final String newVersion) {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            if (!newVersionAvailable) {
                return;
            }

            final var alert = createBaseAlert(Alert.AlertType.INFORMATION);
            alert.setHeaderText(String.format("New ZalviTia version %s available.\nUpdate now?\n", newVersion));
            alert.setTitle("ZalviTia");

            final DialogPane pane = alert.getDialogPane();
            pane.setMinWidth(420);

            final var later = new ButtonType("Later", ButtonBar.ButtonData.CANCEL_CLOSE);
            final var updateNow = new ButtonType("Update", ButtonBar.ButtonData.OK_DONE);
            alert.getButtonTypes().setAll(later, updateNow);

            final Button updateButton = (Button) pane.lookupButton(updateNow);
            final Button laterButton = (Button) pane.lookupButton(later);


            // Each restart calls createTask again, so a retry after a failure gets a fresh Task.
            final Service<Path> downloadTask = new Service<>() {
                @Override
                protected Task<Path> createTask() {
                    return createDownloadAndRunTask(alert);
                }
            };

            final ProgressBar progressBar = new ProgressBar();
            // Before any progress is reported the Service's progress is -1, which leaves the bar
            // indeterminate.
            progressBar.progressProperty().bind(downloadTask.progressProperty());
            pane.setContent(progressBar);

            // Runs on the FX thread after the task returns. The second dialog's showAndWait nests
            // inside the still-open update dialog, and the installer launches only when the OK
            // button is the result; closing the dialog yields an empty result and counts as
            // cancel.
            downloadTask.setOnSucceeded(e -> {
                final Path installerPath = downloadTask.getValue();
                LOG.info("Download finished, path={}", installerPath);

                final var confirm = createBaseAlert(Alert.AlertType.CONFIRMATION);
                confirm.setTitle("ZalviTia");
                confirm.setHeaderText("Installer is ready.\nZalviTia must close to continue.");
                confirm.setContentText("Click OK to launch the installer and close ZalviTia.\n\n");

                final DialogPane confirmPane = confirm.getDialogPane();
                confirmPane.setMinWidth(420);

                var ok = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
                var cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
                confirm.getButtonTypes().setAll(cancel, ok);

                final Optional<ButtonType> result = confirm.showAndWait();
                if (result.isPresent() && result.get() == ok) {
                    LOG.info("User confirmed update, starting installer and exiting app");
                    startInstallerAndExit(installerPath);
                } else {
                    LOG.info("User cancelled installation after download");
                }
            });
            // The buttons are enabled again so the user can press Update to retry or Later to
            // dismiss.
            downloadTask.setOnFailed(e -> {
                LOG.error("Download failed", downloadTask.getException());
                alert.setHeaderText("Download failed");
                alert.setContentText("Could not download the update. Please try again later.");
                updateButton.setDisable(false);
                laterButton.setDisable(false);
            });

            // Consuming the ACTION event in a filter stops the dialog's default handling, which
            // would close it on the OK_DONE button; both buttons stay disabled until the task
            // fails or succeeds.
            updateButton.addEventFilter(ActionEvent.ACTION, event -> {
                event.consume();
                LOG.info("User pressed to download the new version");
                updateButton.setDisable(true);
                laterButton.setDisable(true);
                downloadTask.restart();
            });

            alert.showAndWait();
        });
    }

    /**
     * Only the Download button opens the page in the default browser. If the desktop API is
     * unsupported nothing happens, and a bad URI or failed browse is logged without telling the
     * user.
     */
    public void createOldChromeExtensionVersionNotificationPopUp(final String currentVersion, final String requiredVersion) {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            final var alert = createBaseAlert(Alert.AlertType.INFORMATION);
            alert.setTitle("ZalviTia");
            alert.setHeaderText(String.format("New Chrome extension version available.\nCurrent: %s, required: %s",
                    currentVersion, requiredVersion));
            alert.setContentText("Please update the extension\nto use the latest GG Poker import flow.\n ");

            final DialogPane pane = alert.getDialogPane();
            pane.setMinWidth(420);

            final var close = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);
            final var download = new ButtonType("Download", ButtonBar.ButtonData.OK_DONE);
            alert.getButtonTypes().setAll(close, download);

            final Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == download) {
                try {
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().browse(new URI(CHROME_EXTENSION_DOWNLOAD_URL));
                    }
                } catch (Exception e) {
                    LOG.error("Failed to open chrome extension update page", e);
                }
            }
        });
    }

    /**
     * Every outcome other than Parse, including closing the dialog with no button result,
     * publishes the ignore event, so the dispatcher always gets exactly one decision for the
     * paths.
     */
    public void createCopyContinueNotificationPopUp(final List<Path> pathsInQuestion) {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            final Alert alert = createBaseAlert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Action Required");
            alert.setHeaderText("More than 300 files added to traced path.\nDo you want to parse or ignore these files?");

            final ButtonType ignoreButton = new ButtonType("Ignore", ButtonBar.ButtonData.LEFT);
            final ButtonType proceedButton = new ButtonType("Parse");
            alert.getButtonTypes().setAll(ignoreButton, proceedButton);

            final Button processButton = (Button) alert.getDialogPane().lookupButton(proceedButton);
            // The extra style class only takes effect through the stylesheet that createBaseAlert
            // adds.
            processButton.getStyleClass().add("confirm-button");

            final Optional<ButtonType> result = alert.showAndWait();

            if (result.isPresent() && result.get() == proceedButton) {
                LOG.info("User pressed to parse the files");
                dispatcher.publish(new CopyFilePendingPaths(pathsInQuestion));
            } else {
                LOG.info("User pressed to ignore these files");
                dispatcher.publish(new CopyFileIgnorePaths(pathsInQuestion));
            }
        });
    }

    /**
     * Gives each dialog the same icon, stylesheet and, on Windows, title bar colour; the caller
     * still sets the texts and buttons.
     */
    private Alert createBaseAlert(final Alert.AlertType alertType) {
        final var alert = new Alert(alertType);
        final Stage alertStage = (Stage) alert.getDialogPane().getScene().getWindow();
        // If the icon is missing, a null stream is handed to Image, which throws; the catch logs
        // it and the alert is returned without an icon.
        try (final InputStream resourceAsStream = getClass().getResourceAsStream("/icons/zalvitia128.png")) {
            final Image appIcon = new Image(resourceAsStream);
            alertStage.getIcons().add(appIcon);
        } catch (Exception e) {
            LOG.error("App Icon creation failed", e);
        }
        final DialogPane dialogPane = alert.getDialogPane();
        dialogPane.getStylesheets().add("css/main-style.css");

        // The colour is applied only after the dialog has been shown, and runLater pushes it to a
        // later FX pulse; on other systems the handler only logs.
        alert.setOnShown(dialogEvent -> {
            LOG.info("Alert shown, setting title bar color");
            javafx.application.Platform.runLater(() -> {
                final String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
                if (os.contains("windows")) {
                    final WinDef.HWND hwnd = FXWinUtil.getNativeHandleForStage((Stage) alert.getDialogPane().getScene().getWindow());
                    FXWinUtil.setTitleBarColor(hwnd, 22, 20, 62);
                }
            });
        });

        return alert;
    }

    /**
     * Called on the FX thread from the download success handler. If opening the file fails, an
     * error dialog shows the path and message and the app keeps running.
     */
    private static void startInstallerAndExit(final Path installerPath) {
        try {
            LOG.info("Launching installer via Desktop.open: {}", installerPath);
            Desktop.getDesktop().open(installerPath.toFile());
        } catch (final Exception e) {
            LOG.error("Failed to start installer", e);
            Platform.runLater(() -> {
                final Alert err = new Alert(Alert.AlertType.ERROR);
                err.setTitle("ZalviTia");
                err.setHeaderText("Failed to start installer");
                err.setContentText("Path: " + installerPath + "\nError: " + e.getMessage());
                err.showAndWait();
            });
            return;
        }

        // Exit waits 1.5 seconds on its own thread so the FX thread isn't blocked; an interrupt
        // ends the wait early and the exit still happens. Platform.exit and System.exit(0) are
        // then run on the FX thread.
        new Thread(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            LOG.info("Exiting ZalviTia after starting installer");
            Platform.runLater(() -> {
                Platform.exit();
                System.exit(0);
            });
        }, "zalvitia-exit-after-installer").start();
    }

    @NotNull
    private static Task<Path> createDownloadAndRunTask(final Alert alert) {
        return new Task<> () {
            @Override
            protected Path call() throws Exception {
                final String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
                final boolean isMac = osName.contains("mac");
                // A blocking REST call made on the task thread; if it throws, the task fails and
                // the dialog's failure handler runs.
                final ApplicationVersion currentZalviTiaVersion = getCurrentZalviTiaVersion();

                final String fileURL;
                final String fileName;

                if (isMac) {
                    fileURL = System.getProperty("zalvitia.download.url", Optional.ofNullable(System.getenv("ZALVITIA_DOWNLOAD_URL")).orElse("https://downloads.example")) + "/tracker-app/ZalviTia-"
                            + currentZalviTiaVersion.getVersion() + ".dmg";
                    fileName = "ZalviTia.dmg";
                } else {
                    fileURL = System.getProperty("zalvitia.msi.url", Optional.ofNullable(System.getenv("ZALVITIA_MSI_URL")).orElse("https://link.example/download-tracker"));
                    fileName = "ZalviTia.msi";
                }

                // Fixed file name in the temp folder, so each download overwrites the one before.
                final Path savePath = Path.of(System.getProperty("java.io.tmpdir"), fileName);

                try {
                    LOG.info("Starting the download");
                    javafx.application.Platform.runLater(() -> {
                        alert.setHeaderText("Downloading...");
                        alert.setContentText("The installer is being downloaded. Please wait.");
                    });

                    final URL url = new URL(fileURL);
                    final URLConnection connection = url.openConnection();
                    // Returns -1 when the server gives no length; progress then isn't reported and
                    // the bar stays indeterminate.
                    final long contentLength = connection.getContentLengthLong();

                    try (final InputStream inputStream = connection.getInputStream();
                         final FileOutputStream outputStream = new FileOutputStream(savePath.toFile())) {

                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        long totalRead = 0;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            totalRead += bytesRead;
                            // With a known length of 16384 bytes, two full 8192-byte reads give
                            // progress 0.5 and then 1.0.
                            if (contentLength > 0) {
                                updateProgress(totalRead, contentLength);
                            }
                        }
                    }
                    LOG.info("File downloaded to {}", savePath);
                    return savePath;
                } catch (Exception ex) {
                    LOG.error("Failed to download installer", ex);
                    // Rethrown so the Task ends in the failed state and the Service's onFailed
                    // handler runs.
                    throw ex;
                }
            }
        };
    }

    /**
     * A path that isn't a directory counts as readable. For a directory, opening the stream and
     * asking for one entry forces a real read, so a permission refusal appears as an IOException
     * and gives false.
     */
    private static boolean canReadDirectory(final Path dir) {
        if (!Files.isDirectory(dir)) return true;
        try (final DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            stream.iterator().hasNext();
            return true;
        } catch (final IOException e) {
            LOG.warn("Directory not accessible: {}", dir, e);
            return false;
        }
    }

    /**
     * Returns the path unchanged on any system whose name lacks "mac". On macOS it returns the
     * normalized path when it is not a directory, lies under CONTAINER_ROOT or can be read; next
     * it tries a bookmark for the path or a parent; last it asks the user for a parent folder. The
     * result is null when the user cancels, the wait is interrupted, saving a bookmark fails or
     * the granted folder still can't be read.
     */
    public static Path ensureFolderAccessible(final Path original) {
        final String osName = System.getProperty("os.name", "").toLowerCase();
        if (!osName.contains("mac")) {
            return original;
        }

        final Path norm = original.toAbsolutePath().normalize();
        if (!Files.isDirectory(norm)) {
            return norm;
        }
        if (norm.startsWith(CONTAINER_ROOT)) {
            return norm;
        }

        if (canReadDirectory(norm)) {
            return norm;
        }

        final String pathStr = norm.toString();
        LOG.warn("Direct access denied for {}. Trying to resolve bookmark\u2026", pathStr);

        // A non-null result is tried as a path but still has to pass the read probe before it is
        // returned.
        final String resolved = FolderAccessHelper.resolveBookmarkForPathOrParent(pathStr);
        if (resolved != null) {
            final Path resolvedPath = Paths.get(resolved).toAbsolutePath().normalize();
            if (canReadDirectory(resolvedPath)) {
                LOG.info("Resolved bookmark and gained access: {}", resolvedPath);
                return resolvedPath;
            }
            LOG.warn("Resolved path still not accessible: {}", resolvedPath);
        } else {
            LOG.info("No valid bookmark found for {}", pathStr);
        }

        String grantedPath;

        // DirectoryChooser and Alert must run on the FX thread; when already there, the dialog is
        // called directly, since blocking on a latch here would deadlock.
        if (javafx.application.Platform.isFxApplicationThread()) {
            LOG.info("Opening folder access dialog on FX thread for {}", pathStr);
            grantedPath = chooseFolderAndSaveBookmark(pathStr);
        } else {
            // The latch makes the calling thread wait until the dialog finishes, and the finally
            // block counts down even when the dialog throws, in which case grantedRef stays null.
            final AtomicReference<String> grantedRef = new AtomicReference<>();
            final CountDownLatch latch = new CountDownLatch(1);
            javafx.application.Platform.runLater(() -> {
                try {
                    LOG.info("Opening folder access dialog for {}", pathStr);
                    grantedRef.set(chooseFolderAndSaveBookmark(pathStr));
                } catch (Throwable t) {
                    LOG.error("Error while showing folder access dialog", t);
                } finally {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, then gives up with null.
                Thread.currentThread().interrupt();
                LOG.warn("Interrupted while waiting for folder access dialog", e);
                return null;
            }
            grantedPath = grantedRef.get();
        }

        if (grantedPath == null) {
            LOG.warn("User did not grant access for {}", pathStr);
            return null;
        }

        final Path granted = Paths.get(grantedPath).toAbsolutePath().normalize();
        if (!canReadDirectory(granted)) {
            LOG.warn("Even after grant, cannot access {}", granted);
            return null;
        }
        LOG.info("Access granted via bookmark for {}", granted);
        return granted;
    }

    /**
     * Loops until the user picks the original folder or one of its ancestors, or cancels. For an
     * original of /Users/a/wina/history, picking /Users/a/wina passes, while /Users/a/win fails
     * because Path.startsWith compares whole name parts; a failed pick shows an error and the loop
     * starts again with the info dialog.
     */
    private static String chooseFolderAndSaveBookmark(final String originalPath) {
        LOG.info("Opening JavaFX DirectoryChooser for folder selection, original={}", originalPath);

        final Path original = Paths.get(originalPath).toAbsolutePath().normalize();
        Path sel;

        while (true) {
            final Alert info = new Alert(Alert.AlertType.INFORMATION);
            info.setTitle("Folder Access Required");
            info.setHeaderText("Allow ZalviTia to read your hand histories");
            info.setContentText("ZalviTia cannot read:\n  " + original
                    + "\n\nPlease select a PARENT folder that contains this path.\nExample: select the 'winamax' folder (not 'history').");
            info.showAndWait();

            final DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle("Select parent folder that contains hand histories");
            try {
                // Starting the chooser in the original's parent leaves one click to the usual
                // pick; a missing parent leaves the chooser's default start.
                final Path parent = original.getParent();
                if (parent != null && Files.isDirectory(parent)) {
                    chooser.setInitialDirectory(parent.toFile());
                }
            } catch (Exception e) {
                LOG.warn("Could not set initial directory for chooser", e);
            }

            final File selected = chooser.showDialog(null);
            if (selected == null) {
                LOG.info("User cancelled directory chooser");
                return null;
            }

            sel = selected.toPath().toAbsolutePath().normalize();
            LOG.info("User selected directory: {}", sel);

            // Picking the original folder itself also passes, since a path starts with itself.
            if (original.startsWith(sel)) {
                break;
            }

            final Alert err = new Alert(Alert.AlertType.ERROR);
            err.setTitle("Wrong Folder Selected");
            err.setHeaderText("Please select a parent folder");
            err.setContentText("You selected:\n  " + sel
                    + "\n\nBut ZalviTia needs a folder that CONTAINS:\n  " + original
                    + "\n\nPlease select a higher-level folder (parent).");
            err.showAndWait();
        }

        // Save a bookmark for the selected folder and each of its ancestors
        Path p = sel;
        // Walks from the picked folder up to the root, saving one bookmark per level. For
        // /Users/a/wina that is /Users/a/wina, /Users/a, /Users and /, and the first failed save
        // makes the method return null.
        while (p != null) {
            final boolean saved = FolderAccessHelper.saveBookmarkForPath(p.toString());
            LOG.info("saveBookmarkForPath({}) -> {}", p, saved);
            if (!saved) {
                LOG.warn("Failed to create/save bookmark for {}", p);
                return null;
            }
            p = p.getParent();
        }

        return sel.toString();
    }

    /**
     * Needs an instance to have been constructed so restClient is set; a GET on /versions/current
     * is mapped to ApplicationVersion, and IOException reaches the caller.
     */
    public static ApplicationVersion getCurrentZalviTiaVersion() throws IOException {
        return restClient.get("/versions/current", ApplicationVersion.class, Optional.empty());
    }
}
