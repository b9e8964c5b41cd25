/*
 * Finds candidate hand-history files on disk and decides which of them to pass on.
 * extractFromSource expands a tracked source into the files under its path whose derived date from
 * getFileInstant is later than the source's threshold. traverseDirectories does the walking and
 * filters by extension. extractFromPaths wraps raw paths as sources with an Instant.MIN threshold,
 * handles them one at a time, keeps only files the locations repository can parse, and ends
 * quietly on error. checkIfFileContainsPokerInfo looks for a tournament id in the first few lines
 * of a file.
 */
package com.zalvitia.handhistory.locator;

import com.zalvitia.NotificationsService;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.jalviza.pokergamesparsers.elementsparser.TournamentIdParser;

import io.reactivex.Observable;

import jakarta.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Scanner;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.internal.collections.Pair;

public class RecursiveTxtFilesCrawlerService {
    private static final Logger LOG = LoggerFactory.getLogger(RecursiveTxtFilesCrawlerService.class);

    @Inject
    private HandHistoryLocationsRepository locationsRepository;
    private static NotificationsService notificationsService;

    /**
     * Even with the Instant.MIN threshold, a file whose date cannot be read gets Instant.MIN from
     * getFileInstant, fails the strict isAfter test, and is dropped.
     */
    public Observable<Path> extractFromPaths(List<Path> paths) {
        List<HandHistoriesSource> historiesSources = paths.stream()
                .map(p -> HandHistoriesSource.create(p, Instant.MIN))
                .toList();
        return Observable.fromIterable(historiesSources)
                .flatMap(this::extractFromSource, 1)
                .filter(f -> locationsRepository.canParseFile(f.toAbsolutePath().toString()))
                .onErrorResumeNext(Observable.empty());
    }

    public Observable<Path> extractFromSource(HandHistoriesSource source) {
        return Observable.just(source)
                .filter(HandHistoriesSource::getTracking)
                .map(s -> Pair.of(s.getPath(), s.getThreshold()))
                .flatMap(p -> Observable
                        .fromIterable(traverseDirectories(p.first()))
                        .map(f -> Pair.of(f, p.second()))
                )
                .filter(p -> {
                    Instant creationDate = getFileInstant(p.first());
                    // The comparison is strict: a file whose instant equals the threshold is
                    // excluded.
                    return creationDate.isAfter(p.second());
                })
                .map(Pair::first)
                .doOnError(e -> LOG.error("Failed files copying: ", e));
    }

    /**
     * Returns true as soon as one line yields a tournament id. lineCount rises after each line
     * without one, and the method returns false once it passes 5, so at most six lines are read.
     * An empty file, or a read failure that is logged here, gives false.
     */
    public boolean checkIfFileContainsPokerInfo(File file) {
        int lineCount = 0;
        try (FileInputStream fis = new FileInputStream(file);
             Scanner scanner = new Scanner(fis, StandardCharsets.UTF_8)) {
            TournamentIdParser tournamentIdParser = new TournamentIdParser();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                Optional<String> id = tournamentIdParser.parse(line);
                if (id.isPresent()) {
                    return true;
                }
                lineCount++;
                if (lineCount > 5) {
                    return false;
                }
            }
        } catch (Exception e) {
            LOG.error("Failed poker info check: ", e.fillInStackTrace());
        }
        return false;
    }

    /**
     * Determine the original date for a given file.
     * <p>
     * On Windows the creationTime attribute is used; on other systems the
     * lastAccessTime is used instead. The earlier of that time and the
     * last modification time is returned.
     *
     * @param path the file whose original date must be determined
     * @return an {@link Instant} for the file, or {@link Instant#MIN} if it could not be read
     */
    public Instant getFileInstant(Path path) {
        try {
            Instant lastModifiedDate = Files.getLastModifiedTime(path).toInstant();
            // The lower-cased OS name decides which attribute serves as the creation time.
            final String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            Instant creationTime;
            if (os.contains("windows")) {
                // Windows file system
                FileTime creationTimeProperty = (FileTime) Files.getAttribute(path, "creationTime", LinkOption.NOFOLLOW_LINKS);
                creationTime = creationTimeProperty.toInstant();
            } else {
                // Unix file system
                BasicFileAttributeView view = Files.getFileAttributeView(path, BasicFileAttributeView.class);
                BasicFileAttributes attributes = view.readAttributes();
                creationTime = attributes.lastAccessTime().toInstant();
            }
            // Whichever time is earlier wins. For example, last access at 10:00 and last
            // modification at 09:00 give 09:00.
            return creationTime.isAfter(lastModifiedDate) ? lastModifiedDate : creationTime;
        } catch (Exception exception) {
            LOG.error("Could not find the time of the file {}", path);
            return Instant.MIN;
        }
    }

    public static List<Path> traverseDirectories(Path currentFolder) {
        // A null result means access was not granted, and the path is skipped.
        Path effectivePath = NotificationsService.ensureFolderAccessible(currentFolder);
        if (effectivePath == null) {
            LOG.warn("Skipping traversal for {}, access not granted.", currentFolder);
            return List.of();
        }

        // Files.isDirectory is false both for a plain file and for a missing path, so either is
        // returned as is, without the extension check.
        if (!Files.isDirectory(currentFolder)) {
            return List.of(currentFolder);
        } else {
            // Files.walk visits the root and all subfolders to any depth, including directory
            // entries, and try-with-resources closes the open directory handles. The suffix match
            // is case-sensitive, so ".TXT" is not included, and a directory whose name ends in
            // ".txt" is.
            try (Stream<Path> files = Files.walk(currentFolder)) {
                return files
                        .filter(p ->
                                p.getFileName().toString().endsWith(".txt") ||
                                        p.getFileName().toString().endsWith(".xml") ||
                                        p.getFileName().toString().endsWith(".xlsx") ||
                                        p.getFileName().toString().endsWith(".ots") ||
                                        p.getFileName().toString().endsWith(".ost")
                        )
                        .toList();
            } catch (Exception e) {
                // One failure during the walk, such as an unreadable subfolder, throws away
                // everything found so far.
                LOG.error("Traversing failed", e);
                return List.of();
            }
        }
    }

    /**
     * True only when the OS name contains "mac" and the exception message contains "Operation not
     * permitted".
     */
    private static boolean isMacOperationNotPermitted(FileSystemException e) {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String msg = e.getMessage();
        return os.contains("mac")
                && msg != null
                && msg.contains("Operation not permitted");
    }
}
