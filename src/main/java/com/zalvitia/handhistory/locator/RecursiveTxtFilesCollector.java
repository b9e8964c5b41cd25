/*
 * Collects hand-history files from the tracked sources and copies each one into a date-based
 * folder under the root hand-history directory, then records each copied file in the source-files
 * repository. copyFromRoot sends every source through the crawler's extractFromSource and gathers
 * the results into one list. It then runs copyFiles as a side step and emits the original source
 * paths, not the copies. copyFiles first publishes a status update with the input count, then
 * copies the existing regular files one at a time.
 */
package com.zalvitia.handhistory.locator;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.gamesimport.FileSystemProvider;
import com.zalvitia.handhistory.actions.CopyFilesStatusUpdate;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.handhistory.locations.SourceFilesRepository;

import io.reactivex.Observable;
import io.reactivex.Single;

import jakarta.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecursiveTxtFilesCollector {
    private final static Logger LOG = LoggerFactory.getLogger(RecursiveTxtFilesCollector.class);
    private final RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService;
    private final SourceFilesRepository sourceFilesRepository;
    /**
     * Read once in the constructor, so every copy uses the value the provider returned at that
     * time.
     */
    private final String rootHhDirectory;
    private final Dispatcher dispatcher;

    @Inject
    public RecursiveTxtFilesCollector(FileSystemProvider fileSystemProvider,
                                      RecursiveTxtFilesCrawlerService recursiveTxtFilesCrawlerService,
                                      SourceFilesRepository sourceFilesRepository, Dispatcher dispatcher) {
        this.recursiveTxtFilesCrawlerService = recursiveTxtFilesCrawlerService;
        this.sourceFilesRepository = sourceFilesRepository;
        this.dispatcher = dispatcher;
        this.rootHhDirectory = fileSystemProvider.getRootHhDirectory();
    }

    public Single<List<Path>> copyFromRoot(List<HandHistoriesSource> paths) {
        LOG.debug("Files copying from root started.");

        // toList waits for all sources to finish before any copying starts, and an error from any
        // source fails the whole Single.
        return Observable.fromIterable(paths)
                .flatMap(recursiveTxtFilesCrawlerService::extractFromSource)
                .toList()
                .flatMap(files -> {
                    // The list of copies that copyFiles returns is discarded; a RuntimeException
                    // thrown in here reaches subscribers as the Single's error.
                    copyFiles(files);
                    return Single.just(files);
                });
    }

    public List<Path> copyFiles(List<Path> files) {
        // The published count is the size of the input before filtering, so it includes missing
        // paths and directories that are skipped below.
        dispatcher.publish(new CopyFilesStatusUpdate(files.size()));
        LOG.debug("Files copying started.");

        // The stream is sequential, so files are copied in list order. The first IOException stops
        // the rest, and files already copied are left in place.
        return files
                .stream()
                .filter(f -> Files.exists(f) && !Files.isDirectory(f))
                .map(file -> {
                    try {
                        BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
                        Instant fileCreationDate = attr.creationTime().toInstant();
                        // The file's creation time, not the current time, picks the dated target
                        // folder.
                        String rootPath = FileSystemProvider.getDateBasedPathForHHFile(rootHhDirectory, fileCreationDate);
                        // Only the file name is kept. Two sources with the same name and the same
                        // creation date map to one target, and the later copy overwrites the
                        // earlier one.
                        String filePath = rootPath + File.separatorChar + file.getFileName().toString();
                        LOG.debug(
                                "Copying file {}",
                                filePath
                        );
                        Path copy = new File(filePath).toPath().toAbsolutePath();
                        com.google.common.io.Files.copy(file.toFile(), copy.toFile());
                        // The source is recorded only after its copy succeeds.
                        sourceFilesRepository.saveFileFromSource(file);
                        return copy;
                    } catch (IOException e) {
                        LOG.error("Files copying failed", e.fillInStackTrace());
                        // The lambda cannot throw a checked exception, so the IOException is
                        // wrapped to abort the stream.
                        throw new RuntimeException(e);
                    }
                })
                .toList();
    }
}
