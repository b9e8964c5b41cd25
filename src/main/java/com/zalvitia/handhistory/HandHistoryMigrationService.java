package com.zalvitia.handhistory;

import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.parsing.FileParsingService;
import com.zalvitia.parsing.TournamentsAssimilationService;
import com.zalvitia.parsing.data.FilesParsingResult;

import io.reactivex.Observable;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the hand histories (text, Excel and iPoker files) found under the given paths that are not parsed yet,
 * and stores their tournaments.
 */
@Singleton
public class HandHistoryMigrationService {

    private static final Logger LOG = LoggerFactory.getLogger(HandHistoryMigrationService.class);

    private final RecursiveTxtFilesCrawlerService crawlerService;
    private final FileParsingService fileParsingService;
    private final TournamentsAssimilationService assimilationService;
    private final AtomicInteger delayBetweenHands = new AtomicInteger(5);
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Inject
    public HandHistoryMigrationService(RecursiveTxtFilesCrawlerService crawlerService,
                                       FileParsingService fileParsingService,
                                       TournamentsAssimilationService assimilationService) {
        this.crawlerService = crawlerService;
        this.fileParsingService = fileParsingService;
        this.assimilationService = assimilationService;
    }

    public Observable<FilesParsingResult> migrate(List<Path> paths) {
        return crawlerService.extractFromPaths(paths)
                .toList()
                .flatMapObservable(files -> fileParsingService
                        .fastParse(Observable.fromIterable(files), delayBetweenHands.get(), threadCount.get(), HHFileParsingImportType.FOLDER_IMPORT)
                        .concatWith(fileParsingService
                                .parseFilesForIPokerTournaments(Observable.fromIterable(files), delayBetweenHands.get(), HHFileParsingImportType.FOLDER_IMPORT)
                                .concatMap(assimilationService::assimilateParsingResults))
                        .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                        .toObservable());
    }

    public void toggleSpeedOfImport(boolean enhancedSpeedImport) {
        if (enhancedSpeedImport) {
            delayBetweenHands.set(5);
            int cores = Math.max(Runtime.getRuntime().availableProcessors() / 2, 1);
            LOG.info("Enhanced speed of importation enabled with {} threads", cores);
            threadCount.set(cores);
        } else {
            LOG.info("Enhanced speed of importation disabled");
            delayBetweenHands.set(100);
            threadCount.set(1);
        }
    }
}
