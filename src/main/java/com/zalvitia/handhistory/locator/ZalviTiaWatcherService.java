/*
 * Watches registered folder trees for created or modified entries and publishes batches of changed
 * paths. The constructor creates the WatchService and starts a background loop that blocks on
 * take. The loop then drains the pending events of every registered key through getModifiedFiles
 * and pushes each non-empty set into a PublishSubject. alteredFilesObservable groups those sets
 * into bursts separated by 100 ms of quiet and merges each burst into one set. watchFolders
 * registers every directory of a tree in keys, handlePollEvent extends watching to new subfolders,
 * stopWatchingFolders cancels keys under removed paths, and close ends both the watcher and the
 * loop.
 */
package com.zalvitia.handhistory.locator;

import com.zalvitia.NotificationsService;
import com.zalvitia.flow.Dispatcher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ZalviTiaWatcherService implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(ZalviTiaWatcherService.class);

    @Inject
    private Dispatcher dispatcher;
    @Inject
    private NotificationsService notificationsService;
    private WatchService watcher;
    /**
     * close sets this to true, and initWatcher sets it back to false.
     */
    private boolean isWatcherClosed = false;
    /**
     * Maps each watch key to its registered directory. It is read by the loop thread while callers
     * and handlePollEvent add or remove entries, so initWatcher creates it as a ConcurrentHashMap.
     */
    private Map<WatchKey, Path> keys;
    private Disposable disposable;
    /**
     * Bridge between the loop and subscribers; a subscriber only receives sets emitted after it
     * subscribes.
     */
    private PublishSubject<Set<Path>> publishSubject = PublishSubject.create();

    public ZalviTiaWatcherService() throws IOException {
        // Must run before the pipeline starts, because the loop calls take on this watcher.
        initWatcher();
        disposable = initLiveTrackerPipeline();
    }

    public Disposable initLiveTrackerPipeline() {
        return Flowable.<Set<Path>>create(emitter -> {
                    while (true) {
                        WatchKey key;
                        try {
                            // Blocks until some registered key has events or the watcher is
                            // closed.
                            key = watcher.take();
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop only when downstream has cancelled.
                            // Otherwise it is logged and the loop waits again.
                            if (emitter.isCancelled()) {
                                return;
                            }
                            LOG.error("Error during live tracking: ", e.fillInStackTrace());
                            continue;
                        } catch (ClosedWatchServiceException e) {
                            return;
                        }
                        // Drains events from every key, not only the one just taken, so one
                        // wake-up can report changes in several folders.
                        Set<Path> modifiedFiles = getModifiedFiles();
                        if (!modifiedFiles.isEmpty()) {
                            emitter.onNext(modifiedFiles);
                        }
                        // If the taken key is no longer valid, for example because its folder was
                        // deleted or it was cancelled by stopWatchingFolders, the whole loop
                        // stops, and with it tracking for all folders.
                        boolean valid = key.reset();
                        if (!valid) {
                            return;
                        }
                    }
                }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(s -> publishSubject.onNext(s));
    }

    public Observable<Set<Path>> alteredFilesObservable() {
        // After close or disposal, a fresh subject and loop are created; earlier subscribers stay
        // attached to the old subject.
        if (disposable.isDisposed()) {
            publishSubject = PublishSubject.create();
            disposable = initLiveTrackerPipeline();
        }
        return publishSubject
                .publish(shared -> shared.buffer(shared.debounce(100, TimeUnit.MILLISECONDS)))
                .filter(l -> !l.isEmpty())
                .map(l -> l.stream().flatMap(Collection::stream).collect(Collectors.toSet()));
    }

    public void watchFolders(List<Path> newPaths) {
        // Each path is handled on its own: a failure is logged and the other paths are still
        // registered.
        newPaths.forEach(p -> {
            try {
                Path effectivePath = NotificationsService.ensureFolderAccessible(p);
                if (effectivePath == null) {
                    LOG.warn("Skipping folder {} because access could not be granted.", p);
                    // Returns only from this path's lambda; the remaining paths are still
                    // processed.
                    return;
                }

                // Register every directory of the tree with the watcher
                Files.walkFileTree(effectivePath, new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        // Only creations and modifications are watched, so deletions are never
                        // reported. Registering an already registered directory returns the same
                        // key, which leaves one entry in the map.
                        WatchKey key = dir.register(watcher,
                                StandardWatchEventKinds.ENTRY_CREATE,
                                StandardWatchEventKinds.ENTRY_MODIFY);
                        keys.put(key, dir);
                        return FileVisitResult.CONTINUE;
                    }
                });

            } catch (Exception e) {
                LOG.error("Watching folders failed for {}", p, e);
            }
        });
    }

    public Set<Path> getModifiedFiles() {
        try {
            Set<Map.Entry<WatchKey, Path>> entries = keys.entrySet();
            return entries.stream()
                    .flatMap(e -> {
                        Path rootPath = e.getValue();
                        WatchKey key = e.getKey();
                        // pollEvents removes the key's pending events, so each event is reported
                        // once.
                        Set<Path> modifiedFiles = key.pollEvents()
                                .stream()
                                .flatMap(event -> handlePollEvent(rootPath, event).stream())
                                .filter(Objects::nonNull)
                                .collect(Collectors.toSet());
                        // The reset re-arms the key so it can be signalled again; without it, the
                        // key would not be queued for take again.
                        key.reset();
                        return modifiedFiles.stream();
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            // Events already polled before the failure are lost along with the whole batch.
            LOG.error("Getting modified files failed", e);
            return Set.of();
        }
    }

    public List<Path> handlePollEvent(Path rootPath, WatchEvent<?> event) {
        // An overflow event carries no path
        if (event.context() == null) {
            return List.of();
        }

        // Get file or folder path from event
        Path path = rootPath.resolve((Path) event.context());

        // If path is directory and it wasn't registered as watching folder -
        // we collect the files inside it manually
        if (Files.isDirectory(path) && !keys.containsValue(path)) {
            watchFolders(List.of(path));
            return RecursiveTxtFilesCrawlerService.traverseDirectories(path);
        } else {
            return List.of(path);
        }
    }

    public boolean isWatcherClosed() {
        return isWatcherClosed;
    }

    public void initWatcher() {
        LOG.info("Starting files watcher");
        try {
            watcher = FileSystems.getDefault().newWatchService();
            // A fresh empty map forgets all earlier registrations, so watchFolders must be called
            // again to resume watching.
            keys = new ConcurrentHashMap<>();
            isWatcherClosed = false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() throws Exception {
        LOG.info("Watcher service is closing");
        // Closing the watcher makes a blocked take throw ClosedWatchServiceException, which ends
        // the loop; dispose then detaches its subscriber.
        isWatcherClosed = true;
        watcher.close();
        disposable.dispose();
    }

    public void stopWatchingFolders(List<Path> removedPaths) {
        keys.entrySet().removeIf(e -> {
            // Path.startsWith compares whole name elements, so removing /a/b drops /a/b and /a/b/c
            // but not /a/bc.
            boolean removed = removedPaths.stream().anyMatch(e.getValue()::startsWith);
            if (removed) {
                // Cancelling stops the key from queuing any further events.
                e.getKey().cancel();
            }
            return removed;
        });
    }
}
